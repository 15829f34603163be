/*
 * Parses a semicolon-separated payment result string into three fields: resultStatus, result and
 * memo. Each field is read from a key={value} segment. The constructor does all the parsing. The
 * getters and toString only read the stored fields, which stay null when the input is empty or a
 * key never appears.
 */
package com.cmcm.game.core.internal;

import android.text.TextUtils;

public class AliPayResult {
    private String memo;
    private String result;
    private String resultStatus;

    public AliPayResult(String rawResult) {
        // Null or empty input skips parsing, so all three fields remain null.
        if (!TextUtils.isEmpty(rawResult)) {
            String[] resultParams = rawResult.split(";");
            for (String resultParam : resultParams) {
                if (resultParam.startsWith("resultStatus")) {
                    this.resultStatus = getValue(resultParam, "resultStatus");
                }
                if (resultParam.startsWith("result")) {
                    this.result = getValue(resultParam, "result");
                }
                if (resultParam.startsWith("memo")) {
                    this.memo = getValue(resultParam, "memo");
                }
            }
        }
    }

    /**
     * Returns the text between the first key={ and the last closing brace in source. For key memo
     * and source memo={ok}, the prefix memo={ is six characters at index 0, so the call is
     * substring(6, 8), which gives ok.
     */
    public String getValue(String source, String key) {
        String prefix = key + "={";
        int start = source.indexOf(prefix);
        return source.substring(prefix.length() + start, source.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return this.resultStatus;
    }

    @Override
    public String toString() {
        return "AliPayResult{resultStatus='" + this.resultStatus + "', result='" + this.result + "', memo='" + this.memo + "'}";
    }

    public String getResult() {
        return this.result;
    }
}
