package unnamed;

public final class FieldParser {
    private FieldParser() {
    }

    /**
     * Returns an array containing the first fieldCount semicolon separated
     * fields of the given String, followed by the rest of the String.
     * 
     * @param fieldCount The number of fields to extract
     * @param str The String to process
     * @return An array of length fieldCount + 1 that maps
     * each field of the String to an entry in the array; the last entry
     * holds the remainder after the last extracted field. If the given
     * string contains less than fieldCount semicolons, null will be
     * returned.
     */
    public static String[] split(int fieldCount, String str) {
        String[] fields = new String[fieldCount + 1];
        int i;
        int start_pos;
        start_pos = 0;
        for (i = 0; i < fieldCount; i++) {
            // Empty fields are kept: split(2, "a;;b;c") gives {"a", "", "b;c"}.
            int end_pos = str.indexOf(';', start_pos);
            if (end_pos == -1) {
                return null;
            }
            fields[i] = str.substring(start_pos, end_pos);
            start_pos = end_pos + 1;
        }
        fields[fieldCount] = str.substring(start_pos);
        return fields;
    }

    /**
     * Returns the text ending at the fieldNo-th semicolon, searching from
     * index 1, and starting right after the previous semicolon (or at
     * index 1 for the first one).
     */
    public static String field(int fieldNo, String str) {
        int stIdx = 0;
        int endIdx = 0;
        // After k passes, stIdx is one past the (k-1)-th semicolon and endIdx is the k-th
        // semicolon. Index 0 is always skipped.
        for (int i = 0; i < fieldNo; i++) {
            stIdx = endIdx + 1;
            endIdx = str.indexOf(';', stIdx);
        }

        // For "#a;b;", field 1 is "a" and field 2 is "b"; fieldNo 0 gives "". Fewer than fieldNo
        // semicolons leaves endIdx at -1, and substring throws.
        return str.substring(stIdx, endIdx);
    }
}
