// Stand-in for the Repository Index (RI) server and client: not the real product code.
// A local repository kept in one folder: an Apache Jena TDB2 dataset (folder/tdb2) holding one
// named graph per stored metadata file, and the stored file bytes (folder/files).
// Only the members SimpleIngestionHandler calls are provided.
package forth.ri.client;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import org.apache.jena.datatypes.TypeMapper;
import org.apache.jena.datatypes.xsd.XSDDatatype;
import org.apache.jena.graph.Graph;
import org.apache.jena.graph.Node;
import org.apache.jena.graph.NodeFactory;
import org.apache.jena.graph.Triple;
import org.apache.jena.irix.IRIProviderAny;
import org.apache.jena.irix.SystemIRIx;
import org.apache.jena.query.Dataset;
import org.apache.jena.query.ParameterizedSparqlString;
import org.apache.jena.query.Query;
import org.apache.jena.query.QueryExecution;
import org.apache.jena.query.QueryFactory;
import org.apache.jena.query.QuerySolution;
import org.apache.jena.query.ResultSet;
import org.apache.jena.query.ResultSetFormatter;
import org.apache.jena.query.Syntax;
import org.apache.jena.query.TxnType;
import org.apache.jena.riot.Lang;
import org.apache.jena.riot.RDFLanguages;
import org.apache.jena.riot.RDFParser;
import org.apache.jena.riot.RiotException;
import org.apache.jena.riot.system.ErrorHandler;
import org.apache.jena.shared.PrefixMapping;
import org.apache.jena.sparql.algebra.Algebra;
import org.apache.jena.sparql.algebra.Op;
import org.apache.jena.sparql.algebra.OpAsQuery;
import org.apache.jena.sparql.algebra.TransformCopy;
import org.apache.jena.sparql.algebra.Transformer;
import org.apache.jena.sparql.algebra.op.OpFilter;
import org.apache.jena.sparql.algebra.op.OpGraph;
import org.apache.jena.sparql.core.Var;
import org.apache.jena.sparql.core.DatasetGraph;
import org.apache.jena.sparql.core.DatasetGraphFactory;
import org.apache.jena.sparql.core.Quad;
import org.apache.jena.sparql.graph.GraphFactory;
import org.apache.jena.tdb2.TDB2;
import org.apache.jena.tdb2.TDB2Factory;
import org.apache.jena.vocabulary.OWL;
import org.apache.jena.vocabulary.RDF;
import org.apache.jena.vocabulary.RDFS;
import org.apache.jena.vocabulary.SKOS;
import org.apache.jena.vocabulary.XSD;

import forth.ri.datatypes.Filestruct;
import forth.ri.datatypes.URL;
import forth.ri.messages.RIException;

public class RI {

    private static final String RDFG = "http://www.w3.org/2004/03/trix/rdfg-1/";
    private static final Node SUB_GRAPH_OF = NodeFactory.createURI(RDFG + "subGraphOf");
    /** Seed content: the schema and the vocabularies, loaded into this named graph of a new store. */
    private static final String SEED_RESOURCE = "/forth/ri/seed.ttl";
    private static final Node SEED_GRAPH = NodeFactory.createURI("http://www.3dsystek.gr/seed");
    private static final String MIME_SCHEME = "http://www.3dsystek.gr/MimeTypes";

    /** File records live in the stored default graph, which queries do not see (their default graph is the union of the named graphs). */
    private static final Node RECORDS = Quad.defaultGraphIRI;
    private static final String ADMIN = "urn:x-ri-stand-in:";
    private static final Node STORED = NodeFactory.createURI(ADMIN + "storedFile");
    private static final Node SOURCE = NodeFactory.createURI(ADMIN + "source");
    private static final Node MIMETYPE = NodeFactory.createURI(ADMIN + "mimetype");
    private static final Node THUMBNAIL = NodeFactory.createURI(ADMIN + "thumbnail");

    private static final ErrorHandler PARSE_ERRORS = new ErrorHandler() {
        @Override
        public void warning(String message, long line, long col) {
        }

        @Override
        public void error(String message, long line, long col) {
            throw new RiotException(message + " (line " + line + ", column " + col + ")");
        }

        @Override
        public void fatal(String message, long line, long col) {
            error(message, line, col);
        }
    };

    static {
        // IRI checking off, for this JVM: ids such as uuid:org-1 (not a real UUID) must be accepted,
        // and IRIs are kept as written (not resolved), so the text in <text:> reaches TextMatch as typed.
        SystemIRIx.setProvider(new IRIProviderAny());
        TextMatch.register();
    }

    private final Dataset dataset;
    private final DatasetGraph store;
    private final Path filesDir;
    private final PrefixMapping prefixes = PrefixMapping.Factory.create()
            .setNsPrefix("rdf", RDF.getURI())
            .setNsPrefix("rdfs", RDFS.getURI())
            .setNsPrefix("xsd", XSD.getURI())
            .setNsPrefix("owl", OWL.getURI())
            .setNsPrefix("skos", SKOS.getURI())
            .setNsPrefix("crm", "http://www.cidoc-crm.org/cidoc-crm/")
            .setNsPrefix("crmdig", "http://www.ics.forth.gr/isl/CRMdig/")
            .setNsPrefix("rdfg", RDFG);

    /** From the seed schema, closed: each class/property maps to itself and all its super-classes/-properties. */
    private final Map<Node, Set<Node>> superClasses = new HashMap<>();
    private final Map<Node, Set<Node>> superProperties = new HashMap<>();
    private final Map<Node, Set<Node>> inverses = new HashMap<>();

    /** Open user transactions, innermost first. */
    private final Deque<UserTransaction> transactions = new ArrayDeque<>();

    private static final class UserTransaction {
        final URI id = URI.create("urn:uuid:" + UUID.randomUUID());
        /** Content of each graph / file record as it was when this transaction first changed it. */
        final Map<Key, List<Triple>> before = new LinkedHashMap<>();
    }

    /** A named graph (record == false) or the file record of an id (record == true). */
    private record Key(boolean record, Node node) {
    }

    private interface Work {
        void run() throws RIException;
    }

    /**
     * Opens the repository kept in the folder that url names (a path, relative to the working
     * folder, or a file: URL), creating it with the seed content when it is new. The user name
     * and password must not be empty; nothing else is checked. timeout is not used.
     */
    public RI(String url, URI user, String password, int timeout) throws RIException {
        if (user == null || user.toString().isEmpty() || password == null || password.isEmpty()) {
            throw new RIException("LOGIN_FAILED", "Sign-in refused: empty user name or password");
        }
        if (url == null || url.isBlank()) {
            throw new RIException("NO_REPOSITORY", "No repository folder given");
        }
        Path folder;
        try {
            folder = repositoryFolder(url.trim());
            filesDir = folder.resolve("files");
            Files.createDirectories(filesDir);
            dataset = TDB2Factory.connectDataset(folder.resolve("tdb2").toString());
        } catch (IOException | RuntimeException e) {
            throw new RIException("NO_REPOSITORY", "Cannot open the repository folder " + url + ": " + e.getMessage());
        }
        dataset.getContext().set(TDB2.symUnionDefaultGraph, true);
        store = dataset.asDatasetGraph();

        boolean isNew = read(() -> !store.containsGraph(SEED_GRAPH));
        Graph seed = GraphFactory.createDefaultGraph();
        if (isNew) {
            try (InputStream in = RI.class.getResourceAsStream(SEED_RESOURCE)) {
                if (in == null) {
                    throw new RIException("NO_SEED", "Seed content " + SEED_RESOURCE + " is not on the classpath");
                }
                RDFParser.source(in).lang(Lang.TURTLE).errorHandler(PARSE_ERRORS).parse(seed);
            } catch (IOException | RuntimeException e) {
                throw new RIException("NO_SEED", "Cannot read the seed content: " + e.getMessage());
            }
            closeSchema(seed);
        } else {
            read(() -> {
                store.getGraph(SEED_GRAPH).find().forEachRemaining(seed::add);
                return null;
            });
        }
        readSchema(seed);
        if (isNew) {
            write(List.of(), () -> addToGraph(SEED_GRAPH, seed.find().toList()));
        }
    }

    // ------------------------------------------------------------------ queries

    /** Runs a SELECT query (without PREFIX lines) and returns the SPARQL XML results. The int is not used. */
    public synchronized String querySelect(String query, int unused) throws RIException {
        Query q = parseQuery(query);
        if (!q.isSelectType()) {
            throw new RIException("QUERY_FAILED", "Not a SELECT query");
        }
        try {
            return read(() -> {
                try (QueryExecution exec = QueryExecution.dataset(dataset).query(q).build()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    ResultSetFormatter.outputAsXML(out, exec.execSelect());
                    return out.toString(StandardCharsets.UTF_8);
                }
            });
        } catch (RuntimeException e) {
            throw new RIException("QUERY_FAILED", "Query failed: " + e.getMessage());
        }
    }

    /** Runs an ASK query (without PREFIX lines). */
    public synchronized boolean queryAsk(String query) throws RIException {
        Query q = parseQuery(query);
        if (!q.isAskType()) {
            throw new RIException("QUERY_FAILED", "Not an ASK query");
        }
        try {
            return read(() -> {
                try (QueryExecution exec = QueryExecution.dataset(dataset).query(q).build()) {
                    return exec.execAsk();
                }
            });
        } catch (RuntimeException e) {
            throw new RIException("QUERY_FAILED", "Query failed: " + e.getMessage());
        }
    }

    /** The mimetype (of the MimeTypes scheme) whose skos:notation is the extension, case ignored; null when none. */
    public synchronized URI getMimetypeByExtension(String extension) throws RIException {
        if (extension == null || extension.isEmpty()) {
            return null;
        }
        ParameterizedSparqlString pss = new ParameterizedSparqlString(
                "SELECT ?m WHERE { ?m skos:inScheme ?scheme ; skos:notation ?n . "
                        + "FILTER (lcase(str(?n)) = lcase(?ext)) } ORDER BY ?m LIMIT 1", prefixes);
        pss.setIri("scheme", MIME_SCHEME);
        pss.setLiteral("ext", extension);
        Query q = pss.asQuery();
        try {
            return read(() -> {
                try (QueryExecution exec = QueryExecution.dataset(dataset).query(q).build()) {
                    ResultSet rs = exec.execSelect();
                    if (!rs.hasNext()) {
                        return null;
                    }
                    QuerySolution row = rs.next();
                    return URI.create(row.getResource("m").getURI());
                }
            });
        } catch (RuntimeException e) {
            throw new RIException("QUERY_FAILED", "Mimetype lookup failed: " + e.getMessage());
        }
    }

    // ------------------------------------------------------------------ files

    public Filestruct createBasicFilestruct(URI fileId, URL source, URI mimetype) throws RIException {
        if (fileId == null || source == null || source.geturl() == null) {
            throw new RIException("BAD_ARGUMENT", "A file needs an id and a source");
        }
        return new Filestruct(fileId, source, mimetype);
    }

    /** Stores a metadata file (RDF/XML, or TriG by its .trig name) and its RDF under the file id. */
    public synchronized void ingestMetadata(Filestruct metadata, boolean[] flags) throws RIException {
        DatasetGraph content = parseFile(metadata);
        Map<Filestruct, String> copies = copyIn(List.of(metadata));
        write(copies.values(), () -> {
            requireUnused(metadata);
            addFile(metadata, copies.get(metadata));
            addMetadataGraphs(id(metadata), content);
        });
    }

    /** Stores a data file under its id together with its metadata file. */
    public synchronized void ingestData(Filestruct data, Filestruct metadata, boolean[] flags) throws RIException {
        DatasetGraph content = parseFile(metadata);
        Map<Filestruct, String> copies = copyIn(List.of(data, metadata));
        write(copies.values(), () -> {
            requireUnused(data);
            requireUnused(metadata);
            addFile(data, copies.get(data));
            addFile(metadata, copies.get(metadata));
            addMetadataGraphs(id(metadata), content);
        });
    }

    /** Replaces the old metadata file, and its graphs, by the new one. */
    public synchronized void updateMetadata(Filestruct oldFile, Filestruct newFile, boolean[] flags) throws RIException {
        DatasetGraph content = parseFile(newFile);
        Map<Filestruct, String> copies = copyIn(List.of(newFile));
        write(copies.values(), () -> {
            Node oldId = id(oldFile);
            if (!store.contains(RECORDS, oldId, STORED, Node.ANY)) {
                throw new RIException("NOT_FOUND", "No stored file " + oldId.getURI());
            }
            requireUnused(newFile);
            for (Node graph : graphsOfFile(oldId)) {
                journal(new Key(false, graph));
                store.deleteAny(graph, Node.ANY, Node.ANY, Node.ANY);
            }
            journal(new Key(true, oldId));
            store.deleteAny(RECORDS, oldId, STORED, Node.ANY);
            store.deleteAny(RECORDS, oldId, SOURCE, Node.ANY);
            store.deleteAny(RECORDS, oldId, MIMETYPE, Node.ANY);
            addFile(newFile, copies.get(newFile));
            addMetadataGraphs(id(newFile), content);
        });
    }

    public synchronized Filestruct retrieveFilestructById(URI fileId) throws RIException {
        Node id = uriNode(fileId);
        Map<Node, Node> record = read(() -> recordOf(id));
        if (record.get(STORED) == null) {
            throw new RIException("NOT_FOUND", "No stored file " + fileId);
        }
        Node mimetype = record.get(MIMETYPE);
        return new Filestruct(fileId, new URL(record.get(SOURCE).getLiteralLexicalForm()),
                mimetype == null ? null : URI.create(mimetype.getURI()));
    }

    /** True when a file is stored under this id. */
    public synchronized boolean URIsInUse(URI fileId) throws RIException {
        Node id = uriNode(fileId);
        return read(() -> store.contains(RECORDS, id, STORED, Node.ANY));
    }

    /** Writes the stored file to directory + filename. The flags are not used (always synchronous). */
    public synchronized void downloadFile(URI fileId, String directory, String filename, boolean[] flags) throws RIException {
        Node id = uriNode(fileId);
        Node stored = read(() -> recordOf(id).get(STORED));
        if (stored == null) {
            throw new RIException("NOT_FOUND", "No stored file " + fileId);
        }
        try {
            Path target = Paths.get(directory, filename);
            if (target.getParent() != null) {
                Files.createDirectories(target.getParent());
            }
            Files.copy(filesDir.resolve(stored.getLiteralLexicalForm()), target, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException | RuntimeException e) {
            throw new RIException("IO_ERROR", "Cannot write " + directory + filename + ": " + e.getMessage());
        }
    }

    /** Keeps a copy of the image file as the thumbnail of the data object. */
    public synchronized void setThumbnail(URI dataObject, String thumbnailFile) throws RIException {
        Node id = uriNode(dataObject);
        String name = copyIn(new URL(thumbnailFile));
        write(List.of(name), () -> {
            journal(new Key(true, id));
            store.deleteAny(RECORDS, id, THUMBNAIL, Node.ANY);
            store.add(RECORDS, id, THUMBNAIL, NodeFactory.createLiteralString(name));
        });
    }

    /** The stored thumbnail as a file: URL, or null when the object has none. The size is not used. */
    public synchronized URL getThumbnailURL(URI dataObject, int size) throws RIException {
        Node id = uriNode(dataObject);
        Node name = read(() -> recordOf(id).get(THUMBNAIL));
        return name == null ? null : new URL(filesDir.resolve(name.getLiteralLexicalForm()).toUri().toString());
    }

    // ------------------------------------------------------------------ user transactions

    public synchronized URI startUserTransaction(String[] unused) throws RIException {
        UserTransaction t = new UserTransaction();
        transactions.push(t);
        return t.id;
    }

    /** The innermost open transaction, or null. */
    public synchronized URI getCurrentUserTransaction() throws RIException {
        return transactions.isEmpty() ? null : transactions.peek().id;
    }

    /** Ends the transaction (and any still open inside it); an enclosing transaction takes over its journal. */
    public synchronized void commitUserTransaction(URI transaction) throws RIException {
        requireOpen(transaction);
        UserTransaction t;
        do {
            t = transactions.pop();
            UserTransaction outer = transactions.peek();
            if (outer != null) {
                t.before.forEach(outer.before::putIfAbsent);
            }
        } while (!t.id.equals(transaction));
    }

    /** Undoes every ingestion, update and thumbnail change made since the transaction (and any inside it) started. */
    public synchronized void rollbackUserTransaction(URI transaction) throws RIException {
        requireOpen(transaction);
        List<UserTransaction> undo = new ArrayList<>();
        do {
            undo.add(transactions.pop());
        } while (!undo.get(undo.size() - 1).id.equals(transaction));
        List<String> unused = new ArrayList<>();
        write(List.of(), () -> {
            for (UserTransaction t : undo) {
                for (Map.Entry<Key, List<Triple>> e : t.before.entrySet()) {
                    restore(e.getKey(), e.getValue(), unused);
                }
            }
        });
        deleteCopies(unused);
    }

    public synchronized void touchSession() throws RIException {
        try {
            read(() -> null);
        } catch (RuntimeException e) {
            throw new RIException("NO_SESSION", "Repository not available: " + e.getMessage());
        }
    }

    // ------------------------------------------------------------------ storing graphs

    /** The file's own graph gets the triples of the file's default graph; each named graph of a TriG file keeps its name and is linked to the file with rdfg:subGraphOf. */
    private void addMetadataGraphs(Node fileId, DatasetGraph content) {
        Map<Node, List<Triple>> graphs = new LinkedHashMap<>();
        graphs.put(fileId, new ArrayList<>(content.getDefaultGraph().find().toList()));
        content.listGraphNodes().forEachRemaining(g -> {
            if (!g.equals(fileId)) {
                graphs.get(fileId).add(Triple.create(g, SUB_GRAPH_OF, fileId));
            }
            graphs.computeIfAbsent(g, k -> new ArrayList<>()).addAll(content.getGraph(g).find().toList());
        });
        graphs.forEach(this::addToGraph);
    }

    /** Adds the triples, and what the seed schema lets one infer from the graph's content, to a named graph. */
    private void addToGraph(Node graph, List<Triple> triples) {
        journal(new Key(false, graph));
        List<Triple> all = new ArrayList<>(store.getGraph(graph).find().toList());
        for (Triple t : triples) {
            all.add(tidy(t));
        }
        for (Triple t : infer(all)) {
            store.add(graph, t.getSubject(), t.getPredicate(), t.getObject());
        }
    }

    /** The graphs a stored metadata file put into the store: its own and those linked to it by rdfg:subGraphOf. */
    private List<Node> graphsOfFile(Node fileId) {
        List<Node> graphs = new ArrayList<>();
        graphs.add(fileId);
        store.find(fileId, Node.ANY, SUB_GRAPH_OF, fileId).forEachRemaining(q -> graphs.add(q.getSubject()));
        return graphs;
    }

    /**
     * Forward chaining with the closed seed schema: rdf:type along rdfs:subClassOf, a property
     * along rdfs:subPropertyOf, and owl:inverseOf, until nothing new follows.
     */
    private Collection<Triple> infer(Collection<Triple> triples) {
        Set<Triple> all = new LinkedHashSet<>(triples);
        Deque<Triple> work = new ArrayDeque<>(all);
        Node type = RDF.type.asNode();
        while (!work.isEmpty()) {
            Triple t = work.pop();
            List<Triple> derived = new ArrayList<>();
            Node s = t.getSubject(), p = t.getPredicate(), o = t.getObject();
            if (p.equals(type)) {
                for (Node c : superClasses.getOrDefault(o, Set.of())) {
                    derived.add(Triple.create(s, type, c));
                }
            } else {
                for (Node q : superProperties.getOrDefault(p, Set.of())) {
                    derived.add(Triple.create(s, q, o));
                }
                if (!o.isLiteral()) {
                    for (Node inverse : inverses.getOrDefault(p, Set.of())) {
                        derived.add(Triple.create(o, inverse, s));
                    }
                }
            }
            for (Triple d : derived) {
                if (all.add(d)) {
                    work.push(d);
                }
            }
        }
        return all;
    }

    /** Typed XSD literals (other than xsd:string) lose surrounding whitespace, e.g. a dateTime written after a line break. */
    private static Triple tidy(Triple t) {
        Node o = t.getObject();
        if (!o.isLiteral()) {
            return t;
        }
        String datatype = o.getLiteralDatatypeURI();
        String lexical = o.getLiteralLexicalForm();
        if (datatype == null || !datatype.startsWith(XSD.getURI()) || datatype.equals(XSDDatatype.XSDstring.getURI())
                || lexical.strip().equals(lexical)) {
            return t;
        }
        Node trimmed = NodeFactory.createLiteralDT(lexical.strip(), TypeMapper.getInstance().getSafeTypeByName(datatype));
        return Triple.create(t.getSubject(), t.getPredicate(), trimmed);
    }

    // ------------------------------------------------------------------ seed schema

    /** Adds to the seed graph the reflexive, transitive closure of rdfs:subClassOf and rdfs:subPropertyOf, and owl:inverseOf both ways. */
    private static void closeSchema(Graph seed) {
        Node inverseOf = OWL.inverseOf.asNode();
        for (Triple t : seed.find(Node.ANY, inverseOf, Node.ANY).toList()) {
            seed.add(Triple.create(t.getObject(), inverseOf, t.getSubject()));
        }
        Set<Node> properties = new HashSet<>();
        seed.find(Node.ANY, inverseOf, Node.ANY).forEachRemaining(t -> {
            properties.add(t.getSubject());
            properties.add(t.getObject());
        });
        closeRelation(seed, RDFS.subClassOf.asNode(), new HashSet<>());
        closeRelation(seed, RDFS.subPropertyOf.asNode(), properties);
    }

    private static void closeRelation(Graph seed, Node relation, Set<Node> members) {
        Map<Node, Set<Node>> up = new HashMap<>();
        seed.find(Node.ANY, relation, Node.ANY).forEachRemaining(t -> {
            up.computeIfAbsent(t.getSubject(), k -> new HashSet<>()).add(t.getObject());
            members.add(t.getSubject());
            members.add(t.getObject());
        });
        for (Node m : members) {
            Set<Node> reached = new HashSet<>();
            Deque<Node> work = new ArrayDeque<>(List.of(m));
            while (!work.isEmpty()) {
                Node n = work.pop();
                if (reached.add(n)) {
                    work.addAll(up.getOrDefault(n, Set.of()));
                }
            }
            for (Node r : reached) {
                seed.add(Triple.create(m, relation, r));
            }
        }
    }

    private void readSchema(Graph seed) {
        collect(seed, RDFS.subClassOf.asNode(), superClasses);
        collect(seed, RDFS.subPropertyOf.asNode(), superProperties);
        collect(seed, OWL.inverseOf.asNode(), inverses);
    }

    private static void collect(Graph seed, Node relation, Map<Node, Set<Node>> map) {
        seed.find(Node.ANY, relation, Node.ANY).forEachRemaining(
                t -> map.computeIfAbsent(t.getSubject(), k -> new HashSet<>()).add(t.getObject()));
    }

    // ------------------------------------------------------------------ journal

    /** Remembers, in the innermost open user transaction, what a graph or file record held before its first change there. */
    private void journal(Key key) {
        UserTransaction t = transactions.peek();
        if (t != null && !t.before.containsKey(key)) {
            t.before.put(key, content(key));
        }
    }

    private List<Triple> content(Key key) {
        if (key.record()) {
            List<Triple> record = new ArrayList<>();
            store.find(RECORDS, key.node(), Node.ANY, Node.ANY).forEachRemaining(q -> record.add(q.asTriple()));
            return record;
        }
        return store.getGraph(key.node()).find().toList();
    }

    /** Puts back the earlier content; stored files only the current content names are collected in unusedCopies. */
    private void restore(Key key, List<Triple> earlier, List<String> unusedCopies) {
        Node graph = key.record() ? RECORDS : key.node();
        if (key.record()) {
            Set<String> kept = new HashSet<>();
            earlier.forEach(t -> kept.add(t.getObject().toString()));
            store.find(RECORDS, key.node(), Node.ANY, Node.ANY).forEachRemaining(q -> {
                boolean copy = q.getPredicate().equals(STORED) || q.getPredicate().equals(THUMBNAIL);
                if (copy && !kept.contains(q.getObject().toString())) {
                    unusedCopies.add(q.getObject().getLiteralLexicalForm());
                }
            });
            store.deleteAny(RECORDS, key.node(), Node.ANY, Node.ANY);
        } else {
            store.deleteAny(graph, Node.ANY, Node.ANY, Node.ANY);
        }
        for (Triple t : earlier) {
            store.add(graph, t.getSubject(), t.getPredicate(), t.getObject());
        }
    }

    private void requireOpen(URI transaction) throws RIException {
        for (UserTransaction t : transactions) {
            if (t.id.equals(transaction)) {
                return;
            }
        }
        throw new RIException("NO_TRANSACTION", "No open transaction " + transaction);
    }

    // ------------------------------------------------------------------ helpers

    private void addFile(Filestruct file, String storedName) {
        Node id = id(file);
        journal(new Key(true, id));
        store.add(RECORDS, id, STORED, NodeFactory.createLiteralString(storedName));
        store.add(RECORDS, id, SOURCE, NodeFactory.createLiteralString(file.getsourceURL().geturl()));
        if (file.getmimetype() != null) {
            store.add(RECORDS, id, MIMETYPE, NodeFactory.createURI(file.getmimetype().toString()));
        }
    }

    private void requireUnused(Filestruct file) throws RIException {
        if (store.contains(RECORDS, id(file), STORED, Node.ANY)) {
            throw new RIException("URI_IN_USE", "A file is already stored under " + file.getfileId());
        }
    }

    private Map<Node, Node> recordOf(Node id) {
        Map<Node, Node> record = new HashMap<>();
        store.find(RECORDS, id, Node.ANY, Node.ANY).forEachRemaining(q -> record.put(q.getPredicate(), q.getObject()));
        return record;
    }

    /** Reads and parses a metadata file: TriG when its name ends in .trig (or another RDF syntax by its name), RDF/XML otherwise. */
    private DatasetGraph parseFile(Filestruct file) throws RIException {
        if (file == null || file.getfileId() == null || file.getsourceURL() == null) {
            throw new RIException("BAD_ARGUMENT", "A file needs an id and a source");
        }
        Path source = localPath(file.getsourceURL());
        DatasetGraph content = DatasetGraphFactory.create();
        try {
            byte[] bytes = Files.readAllBytes(source);
            Lang lang = RDFLanguages.filenameToLang(source.getFileName().toString(), Lang.RDFXML);
            if (RDFLanguages.sameLang(lang, Lang.RDFXML)) {
                bytes = LenientRdfXml.normalise(bytes);
            }
            RDFParser.source(new ByteArrayInputStream(bytes)).lang(lang)
                    .checking(false).errorHandler(PARSE_ERRORS).parse(content);
        } catch (IOException e) {
            throw new RIException("IO_ERROR", "Cannot read " + source + ": " + e.getMessage());
        } catch (Exception e) {
            throw new RIException("PARSE_ERROR", "Cannot parse " + source + ": " + e.getMessage());
        }
        return content;
    }

    /** Copies each file's bytes into the files folder under a fresh name. */
    private Map<Filestruct, String> copyIn(List<Filestruct> files) throws RIException {
        Map<Filestruct, String> names = new LinkedHashMap<>();
        try {
            for (Filestruct f : files) {
                if (f == null || f.getfileId() == null || f.getsourceURL() == null) {
                    throw new RIException("BAD_ARGUMENT", "A file needs an id and a source");
                }
                names.put(f, copyIn(f.getsourceURL()));
            }
        } catch (RIException e) {
            deleteCopies(names.values());
            throw e;
        }
        return names;
    }

    private String copyIn(URL source) throws RIException {
        Path path = localPath(source);
        String fileName = path.getFileName() == null ? "" : path.getFileName().toString();
        int dot = fileName.lastIndexOf('.');
        String name = UUID.randomUUID() + (dot >= 0 ? fileName.substring(dot) : "");
        try {
            Files.copy(path, filesDir.resolve(name));
        } catch (IOException e) {
            throw new RIException("IO_ERROR", "Cannot read " + path + ": " + e.getMessage());
        }
        return name;
    }

    private void deleteCopies(Collection<String> names) {
        for (String name : names) {
            try {
                Files.deleteIfExists(filesDir.resolve(name));
            } catch (IOException e) {
                // an unused copy left behind does no harm
            }
        }
    }

    private static Path localPath(URL url) throws RIException {
        String s = url == null ? null : url.geturl();
        if (s == null) {
            throw new RIException("BAD_ARGUMENT", "No file location");
        }
        try {
            if (s.startsWith("file:")) {
                URI uri = URI.create(s);
                return uri.isOpaque() ? Paths.get(uri.getSchemeSpecificPart()) : Paths.get(uri);
            }
            return Paths.get(s);
        } catch (RuntimeException e) {
            throw new RIException("BAD_ARGUMENT", "Not a local file: " + s);
        }
    }

    private static Path repositoryFolder(String url) {
        if (url.startsWith("file:")) {
            URI uri = URI.create(url);
            return uri.isOpaque() ? Paths.get(uri.getSchemeSpecificPart()) : Paths.get(uri);
        }
        return Paths.get(url);
    }

    private Query parseQuery(String text) throws RIException {
        if (text == null) {
            throw new RIException("QUERY_FAILED", "No query");
        }
        try {
            Query q = new Query();
            q.setPrefixMapping(PrefixMapping.Factory.create().setNsPrefixes(prefixes));
            QueryFactory.parse(q, text, null, Syntax.syntaxARQ);
            return graphFiltersOutside(q);
        } catch (RuntimeException e) {
            throw new RIException("QUERY_FAILED", "Query does not parse: " + e.getMessage());
        }
    }

    /**
     * As the repository evaluates them, a FILTER inside GRAPH ?g { } sees ?g bound: such a filter
     * is moved outside the GRAPH pattern (in strict SPARQL it would see ?g unbound and fail).
     */
    private static Query graphFiltersOutside(Query q) {
        Op op = Transformer.transform(new TransformCopy() {
            @Override
            public Op transform(OpGraph graph, Op sub) {
                if (graph.getNode().isVariable() && sub instanceof OpFilter filter
                        && filter.getExprs().getVarsMentioned().contains(Var.alloc(graph.getNode()))) {
                    return OpFilter.filterBy(filter.getExprs(), new OpGraph(graph.getNode(), filter.getSubOp()));
                }
                return super.transform(graph, sub);
            }
        }, Algebra.compile(q));
        if (op.equals(Algebra.compile(q))) {
            return q;
        }
        Query moved = OpAsQuery.asQuery(op);
        if (q.isAskType()) {
            moved.setQueryAskType();
        }
        moved.setPrefixMapping(q.getPrefixMapping());
        return moved;
    }

    private static Node id(Filestruct file) {
        return NodeFactory.createURI(file.getfileId().toString());
    }

    private static Node uriNode(URI uri) throws RIException {
        if (uri == null) {
            throw new RIException("BAD_ARGUMENT", "No id given");
        }
        return NodeFactory.createURI(uri.toString());
    }

    private <T> T read(Supplier<T> work) {
        dataset.begin(TxnType.READ);
        try {
            return work.get();
        } finally {
            dataset.end();
        }
    }

    /** One TDB2 write transaction; on failure nothing is written and the new file copies are removed. */
    private void write(Collection<String> newCopies, Work work) throws RIException {
        dataset.begin(TxnType.WRITE);
        try {
            work.run();
            dataset.commit();
        } catch (RIException e) {
            dataset.abort();
            deleteCopies(newCopies);
            throw e;
        } catch (RuntimeException e) {
            dataset.abort();
            deleteCopies(newCopies);
            throw new RIException("STORE_FAILED", "Repository write failed: " + e.getMessage());
        } finally {
            dataset.end();
        }
    }
}
