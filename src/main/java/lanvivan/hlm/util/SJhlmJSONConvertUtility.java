/*
 * Wraps one shared Jackson ObjectMapper to convert between JSON text and untyped Java objects,
 * with castMap to narrow a parsed value to a map. Jackson processing failures become the checked
 * SJhlmJSONParseException, with the Jackson exception kept as its cause. The mapper is only read
 * from after creation, so one instance serves all calls.
 */
package lanvivan.hlm.util;

import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import lanvivan.hlm.exception.SJhlmJSONParseException;

/**
 * JSON文字列とオブジェクト(Map、List、文字列など)を相互に変換するユーティリティ。<br>
 */
public class SJhlmJSONConvertUtility
{
    /** JSON変換 */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * JSON文字列をオブジェクトに変換する。
     * @param json JSON文字列
     * @return オブジェクト(オブジェクトはMap、配列はList)
     * @throws SJhlmJSONParseException JSONとして解析できない場合
     */
    public static Object convJSON2Object(String json) throws SJhlmJSONParseException
    {
        try
        {
            // Reading into Object.class gives Jackson's natural mapping: objects become maps,
            // arrays lists, and numbers, strings, booleans and null their Java forms.
            return MAPPER.readValue(json, Object.class);
        }
        catch (JsonProcessingException e)
        {
            // initCause returns Throwable, hence the cast back to the exception type before
            // throwing.
            throw (SJhlmJSONParseException) new SJhlmJSONParseException().initCause(e);
        }
    }

    /**
     * オブジェクトをJSON文字列に変換する。
     * @param obj オブジェクト
     * @return JSON文字列
     * @throws SJhlmJSONParseException 変換できない場合
     */
    public static String convObject2JSON(Object obj) throws SJhlmJSONParseException
    {
        try
        {
            return MAPPER.writeValueAsString(obj);
        }
        catch (JsonProcessingException e)
        {
            throw (SJhlmJSONParseException) new SJhlmJSONParseException().initCause(e);
        }
    }

    /**
     * オブジェクトをMapとして取り出す。
     * @param obj オブジェクト
     * @return Map
     * @throws SJhlmJSONParseException Mapでない場合
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> castMap(Object obj) throws SJhlmJSONParseException
    {
        // A null obj also fails instanceof and is rejected; keys are not checked, so the returned
        // map is trusted to have String keys.
        if (!(obj instanceof Map))
        {
            throw new SJhlmJSONParseException();
        }
        return (Map<String, Object>) obj;
    }
}
