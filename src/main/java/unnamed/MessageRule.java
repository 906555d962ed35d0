/*
 * Holds one message rule parsed from a JSON string.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageRule{
    /**
     * 原始文本
     */
    public String originMsg;
    /**
     * "变量"信息在原始文本中的位置
     */
    public int rulePos;
    /**
     * 播报次数
     */
    public int soundCount;
    /**
     * 目标文本
     */
    public String targetMsg;

    /**
     * Never returns a null rule. Missing keys give empty strings and -1, so {"rulePos":3} yields
     * rulePos 3, soundCount -1 and empty texts. Invalid JSON is swallowed and leaves every field
     * at its Java default of null or 0.
     */
    public static MessageRule parse(String rule_str){
        MessageRule rule = new MessageRule();
        try {
            JSONObject jsonObject = new JSONObject(rule_str);
            rule.originMsg = jsonObject.optString("originMsg", "");
            rule.rulePos = jsonObject.optInt("rulePos", -1);
            rule.soundCount = jsonObject.optInt("soundCount", -1);
            rule.targetMsg = jsonObject.optString("targetMsg", "");
        }catch (JSONException e){
        }
        return rule;
    }
}
