package SolnoDor;

import java.util.Vector;

/**
 * A digital object (data file) of an event as handed to the handler.
 * obj_id is its URI ("" for a new object, then the handler assigns one); datafile is the local
 * file path for a new object, or its "#"-prefixed label for one already in the repository;
 * types are its type URIs; timestamp is the xsd:dateTime text of its creation; note its note;
 * thumbnail a local image path ("" for none); europeana_license_id the URI of its licence ("" for
 * none); europeanaExported whether it is marked for Europeana. RI_located is true for an object
 * already stored in the repository, and to_be_deleted marks such an object for removal.
 * multipart_children_objects holds the URIs of the parts when this object is the startup
 * object of a multi-part object.
 */
public class DigitalObjectDetails {

    public String obj_id;
    public String datafile;
    public String[] types;
    public String timestamp;
    public Dimension[] dimension;
    public String note;
    public String thumbnail;
    public String europeana_license_id;
    public boolean europeanaExported;
    public boolean RI_located;
    public boolean to_be_deleted;
    public Vector<String> multipart_children_objects = new Vector<String>();

    public DigitalObjectDetails(String obj_id, String datafile, String[] types, String timestamp,
            Dimension[] dimension, String note, String thumbnail, String europeana_license_id,
            boolean europeanaExported, boolean RI_located, boolean to_be_deleted) {
        this.obj_id = obj_id;
        this.datafile = datafile;
        this.types = types;
        this.timestamp = timestamp;
        this.dimension = dimension;
        this.note = note;
        this.thumbnail = thumbnail;
        this.europeana_license_id = europeana_license_id;
        this.europeanaExported = europeanaExported;
        this.RI_located = RI_located;
        this.to_be_deleted = to_be_deleted;
    }

    public String getID() {
        return obj_id;
    }

    public String getDatafile() {
        return datafile;
    }

    /** True when the object has multi-part children, i.e. it is the startup object. */
    public boolean isStartupOfMultiPart() {
        return multipart_children_objects != null && !multipart_children_objects.isEmpty();
    }

    public boolean isRILocated() {
        return RI_located;
    }

    public boolean isToBeDeleted() {
        return to_be_deleted;
    }
}
