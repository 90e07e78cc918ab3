package Combos;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Conversions between the array and list shapes used by the combos, and the splitting and
 * counting of packed strings such as "id1@id2" or "Label1;Label2".
 */
public class ArrayUtils {

    /**
     * Returns the string form of every element, in order; a null element becomes "".
     */
    public String[] fromObjectArrayToStringArray(Object[] objarray) {
        if (objarray == null) return new String[0];
        String[] strarray = new String[objarray.length];
        for (int i = 0; i < objarray.length; i++) {
            strarray[i] = (objarray[i] == null) ? "" : objarray[i].toString();
        }
        return strarray;
    }

    /**
     * Splits a packed string at every occurrence of the literal delimiter, keeping empty parts so
     * that the i-th id still pairs with the i-th label, e.g. ("a@b", "@") gives {"a","b"} and
     * ("A;", ";") gives {"A",""}. A string without the delimiter gives a one-element array;
     * null gives an empty array.
     */
    public String[] fromVectorStringToStringArray(String vectorString, String delimiter) {
        if (vectorString == null) return new String[0];
        return vectorString.split(Pattern.quote(delimiter), -1);
    }

    /**
     * Counts the non-overlapping occurrences of substr in str, e.g. ("a@b@c", "@") gives 2.
     */
    public int findSubStringOccurences(String str, String substr) {
        if (str == null || substr == null || substr.equals("")) return 0;
        int count = 0;
        int index = str.indexOf(substr);
        while (index != -1) {
            count++;
            index = str.indexOf(substr, index + substr.length());
        }
        return count;
    }

    /**
     * Copies a list of ComboItems into a typed array, keeping order; every element must be a
     * ComboItem.
     */
    public ComboItem[] fromArrayListToComboArray(ArrayList arrayList) {
        ComboItem[] newarray = new ComboItem[arrayList.size()];
        for (int i = 0; i < newarray.length; i++) {
            newarray[i] = (ComboItem) arrayList.get(i);
        }
        return newarray;
    }

    /**
     * Returns the ids (values) of the items, in order; null gives an empty array.
     */
    public String[] fromComboArraytoStringIDArray(ComboItem[] items) {
        if (items == null) return new String[0];
        String[] ids = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            ids[i] = items[i].getValue();
        }
        return ids;
    }
}
