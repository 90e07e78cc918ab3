// Stand-in for the Repository Index (RI) server and client: not the real product code.
// The two full-text property functions the handler's queries use
// (<text:> <http://www.ontotext.com/prefixMatchIgnoreCase> ?v and <text:> <http://www.ontotext.com/exactMatch> ?v),
// done here by scanning the literals of the store.
package forth.ri.client;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.jena.graph.Graph;
import org.apache.jena.graph.Node;
import org.apache.jena.sparql.core.Var;
import org.apache.jena.sparql.engine.ExecutionContext;
import org.apache.jena.sparql.engine.QueryIterator;
import org.apache.jena.sparql.engine.binding.Binding;
import org.apache.jena.sparql.engine.binding.BindingFactory;
import org.apache.jena.sparql.engine.iterator.QueryIterNullIterator;
import org.apache.jena.sparql.engine.iterator.QueryIterPlainWrapper;
import org.apache.jena.sparql.engine.iterator.QueryIterSingleton;
import org.apache.jena.sparql.pfunction.PFuncSimple;
import org.apache.jena.sparql.pfunction.PropertyFunctionRegistry;

final class TextMatch extends PFuncSimple {

    static final String PREFIX_MATCH = "http://www.ontotext.com/prefixMatchIgnoreCase";
    static final String EXACT_MATCH = "http://www.ontotext.com/exactMatch";

    private final boolean exact;
    private Graph scanned;
    private String scannedText;
    private List<Node> hits;

    private TextMatch(boolean exact) {
        this.exact = exact;
    }

    static void register() {
        PropertyFunctionRegistry registry = PropertyFunctionRegistry.get();
        registry.put(PREFIX_MATCH, uri -> new TextMatch(false));
        registry.put(EXACT_MATCH, uri -> new TextMatch(true));
    }

    @Override
    public QueryIterator execEvaluated(Binding binding, Node subject, Node predicate, Node object,
                                       ExecutionContext cxt) {
        if (!subject.isURI()) {
            return QueryIterNullIterator.create(cxt);
        }
        String text = subjectText(subject.getURI());
        if (!object.isVariable()) {
            boolean ok = object.isLiteral() && matches(text, object.getLiteralLexicalForm());
            return ok ? QueryIterSingleton.create(binding, cxt) : QueryIterNullIterator.create(cxt);
        }
        Graph graph = cxt.getActiveGraph() != null ? cxt.getActiveGraph() : cxt.getDataset().getUnionGraph();
        if (graph != scanned || !text.equals(scannedText)) {
            // One instance serves one query execution, possibly for many input rows: scan once per graph.
            Set<Node> found = new LinkedHashSet<>();
            graph.find().forEachRemaining(t -> {
                Node o = t.getObject();
                if (o.isLiteral() && !found.contains(o) && matches(text, o.getLiteralLexicalForm())) {
                    found.add(o);
                }
            });
            scanned = graph;
            scannedText = text;
            hits = new ArrayList<>(found);
        }
        Var var = Var.alloc(object);
        List<Binding> rows = new ArrayList<>();
        for (Node literal : hits) {
            rows.add(BindingFactory.binding(binding, var, literal));
        }
        return QueryIterPlainWrapper.create(rows.iterator(), cxt);
    }

    /**
     * The typed text: the subject IRI (kept unresolved, see RI), percent-decoded; for exactMatch
     * without the ':' the handler appends.
     */
    private String subjectText(String iri) {
        String text = percentDecode(iri);
        if (exact && text.endsWith(":")) {
            text = text.substring(0, text.length() - 1);
        }
        return text;
    }

    private boolean matches(String text, String literal) {
        if (exact) {
            return literal.equals(text);
        }
        boolean anyToken = false;
        for (String token : text.split(":")) {
            if (token.isEmpty()) {
                continue;
            }
            anyToken = true;
            if (!beginsWord(literal, token)) {
                return false;
            }
        }
        return anyToken;
    }

    /** True when token, case ignored, starts at the beginning of a word of literal. */
    private static boolean beginsWord(String literal, String token) {
        for (int i = 0; i + token.length() <= literal.length(); i++) {
            boolean wordStart = i == 0 || !Character.isLetterOrDigit(literal.charAt(i - 1));
            if (wordStart && literal.regionMatches(true, i, token, 0, token.length())) {
                return true;
            }
        }
        return false;
    }

    /** Decodes %XX sequences as UTF-8 bytes; other characters, and '%' not followed by two hex digits, stay as they are. */
    static String percentDecode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()
                    && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Character.digit(s.charAt(i + 1), 16) * 16 + Character.digit(s.charAt(i + 2), 16));
                i += 3;
            } else {
                int cp = s.codePointAt(i);
                out.writeBytes(new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8));
                i += Character.charCount(cp);
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
