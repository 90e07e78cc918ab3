package SolnoDor;

/**
 * One measured dimension of a digital object, written by the handler as a crm:E54_Dimension:
 * dim_type is the dimension's type URI, value the value text, value_type the datatype URI of the
 * value and unit_type the measurement unit URI.
 */
public class Dimension {

    public String dim_type;
    public String value_type;
    public String value;
    public String unit_type;
}
