// Stand-in for the Repository Index (RI) server and client: not the real product code.
// Describes one stored file: its id, where its bytes come from and its mimetype.
package forth.ri.datatypes;

import java.net.URI;

public class Filestruct {

    private URI fileId;
    private URL sourceURL;
    private URI mimetype;

    public Filestruct() {
    }

    public Filestruct(URI fileId, URL sourceURL, URI mimetype) {
        this.fileId = fileId;
        this.sourceURL = sourceURL;
        this.mimetype = mimetype;
    }

    public URI getfileId() {
        return fileId;
    }

    public URL getsourceURL() {
        return sourceURL;
    }

    public URI getmimetype() {
        return mimetype;
    }
}
