/*
 * Splits the raw string on semicolons and keeps the value inside the braces for the three known
 * keys; other parts are ignored.
 */
package la.meizhi.app.gogal.entity;

/**
 * The result string of a payment, in the form resultStatus={9000};memo={...};result={...}.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // Must come before the result test: "resultStatus={9000}" also starts with "result",
            // and value(part, "result") would then return null for it.
            if (part.startsWith("resultStatus")) {
                resultStatus = value(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = value(part, "result");
            } else if (part.startsWith("memo")) {
                memo = value(part, "memo");
            }
        }
    }

    private static String value(String part, String key) {
        String prefix = key + "={";
        if (!part.startsWith(prefix) || !part.endsWith("}")) {
            return null;
        }
        // "memo={ok}" gives "ok"; a part without the "key={" prefix or the closing brace gives
        // null.
        return part.substring(prefix.length(), part.length() - 1);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
