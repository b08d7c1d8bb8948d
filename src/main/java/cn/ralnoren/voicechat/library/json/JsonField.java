/*
 * Names the JSON key for a field; kept at runtime so JsonHelper can read it by reflection, and
 * allowed only on fields.
 */
package cn.ralnoren.voicechat.library.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段对应的JSON键名
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonField {
    String value();
}
