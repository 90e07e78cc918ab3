// Stand-in for the Repository Index (RI) server and client: not the real product code.
// A location as the RI client takes it: a local path or a URL string, kept as given.
package forth.ri.datatypes;

public class URL {

    private final String url;

    public URL(String url) {
        this.url = url;
    }

    public String geturl() {
        return url;
    }

    @Override
    public String toString() {
        return url;
    }
}
