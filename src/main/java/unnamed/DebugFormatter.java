/*
 * Builds a text dump of a message by reflecting over its generated accessor methods. toDebugString
 * writes a header and calls appendFields, which picks the getters to print and hands each value to
 * appendField. appendField recurses into lists, maps, map entries and nested messages, adding two
 * to the indent per nesting level, and appendIndent writes leading spaces from a shared 80-space
 * buffer. Unknown fields are appended after the known ones.
 */
package unnamed;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class DebugFormatter {

    /**
     * Shared run of 80 spaces, filled once in the static block and copied out in chunks by
     * appendIndent.
     */
    public static final char[] SPACES;
    /**
     * Output starts with "# " and the caption with no trailing newline; each field then begins on
     * its own line.
     */
    public static String toDebugString(Message2 message, String str) {
        StringBuilder sb = new StringBuilder();
        sb.append("# ").append(str);
        appendFields(message, sb, 0);
        return sb.toString();
    }

    public static void appendField(StringBuilder sb, int indent, String field, Object object) {

        // Repeated values print one line per element under the same field name; maps print one
        // block per entry, each holding key and value.
        if (object instanceof List) {
            Iterator iterator = ((List) object).iterator();
            while (iterator.hasNext()) {
                appendField(sb, indent, field, iterator.next());
            }
        } else if (object instanceof Map) {
            Iterator iterator2 = ((Map) object).entrySet().iterator();
            while (iterator2.hasNext()) {
                appendField(sb, indent, field, (Map.Entry) iterator2.next());
            }
        } else {
            sb.append('\n');
            appendIndent(indent, sb);
            // Turns a getter suffix into a snake_case name: FooBar becomes foo_bar, and URL
            // becomes u_r_l because every capital after the first gets an underscore.
            if (!field.isEmpty()) {
                // camelCase field name to snake_case
                StringBuilder sb2 = new StringBuilder();
                sb2.append(Character.toLowerCase(field.charAt(0)));
                int length = field.length();
                for (int i = 1; i < length; i++) {
                    char charAt = field.charAt(i);
                    if (Character.isUpperCase(charAt)) {
                        sb2.append("_");
                    }
                    sb2.append(Character.toLowerCase(charAt));
                }
                field = sb2.toString();
            }
            sb.append(field);
            if (object instanceof String) {
                sb.append(": ");
                sb.append('\"');
                // Strings are UTF-8 encoded and escaped the same way as byte strings, so both
                // print inside double quotes.
                sb.append(TextEscaper.escapeBytes(new ByteArrayWrapper(((String) object).getBytes(Charsets2.UTF_8))));
                sb.append('\"');
            } else if (object instanceof ByteString) {
                sb.append(": ");
                sb.append('\"');
                sb.append(TextEscaper.escapeBytes((ByteString) object));
                sb.append('\"');
            } else if (object instanceof GeneratedMessage) {
                // Nested messages open a brace, print their fields two spaces deeper, and close at
                // the original indent.
                sb.append(" {");
                appendFields((GeneratedMessage) object, sb, indent + 2);
                sb.append("\n");
                appendIndent(indent, sb);
                sb.append("}");
            } else if (object instanceof Map.Entry) {
                sb.append(" {");
                Map.Entry entry = (Map.Entry) object;
                int i2 = indent + 2;
                appendField(sb, i2, "key", entry.getKey());
                appendField(sb, i2, "value", entry.getValue());
                sb.append("\n");
                appendIndent(indent, sb);
                sb.append("}");
            } else {

                // Other values print through their toString.
                sb.append(": ").append(object);
            }
        }
    }

    static {
        char[] cArr = new char[80];
        SPACES = cArr;
        Arrays.fill(cArr, ' ');
    }


    public static void appendIndent(int indent, StringBuilder sb) {
        int i;
        // Example: indent 100 appends 80 spaces then 20; zero or a negative indent appends
        // nothing.
        while (indent > 0) {
            char[] cArr = SPACES;
            if (indent <= cArr.length) {
                i = indent;
            } else {
                i = cArr.length;
            }
            sb.append(cArr, 0, i);
            indent -= i;
        }
    }

    public static void appendFields(Message2 message, StringBuilder sb, int indent) {
        Method value;
        Method method;
        // Setter names mark which getters belong to plain fields; has-methods and getters count
        // only when public and taking no arguments. The TreeMap keeps getters sorted by name, so
        // fields print in alphabetical order of their getters.
        HashSet<String> hashSet = new HashSet<>();
        HashMap<String, Method> hashMap = new HashMap<>();
        TreeMap<String, Method> treeMap = new TreeMap<>();
        for (Method method2 : message.getClass().getDeclaredMethods()) {
            if (!Modifier.isStatic(method2.getModifiers()) && method2.getName().length() >= 3) {
                if (method2.getName().startsWith("set")) {
                    hashSet.add(method2.getName());
                } else if (Modifier.isPublic(method2.getModifiers()) && method2.getParameterTypes().length == 0) {
                    if (method2.getName().startsWith("has")) {
                        hashMap.put(method2.getName(), method2);
                    } else if (method2.getName().startsWith("get")) {
                        treeMap.put(method2.getName(), method2);
                    }
                }
            }
        }
        Iterator<Map.Entry<String, Method>> iterator = treeMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Method> next = iterator.next();
            String substring = next.getKey().substring(3);
            // A getter such as getTagsList returning List prints as field tags; OrBuilderList
            // getters and a bare getList are excluded.
            if (substring.endsWith("List") && !substring.endsWith("OrBuilderList") && !substring.equals("List") && (value = next.getValue()) != null && value.getReturnType().equals(List.class)) {
                appendField(sb, indent, substring.substring(0, substring.length() - 4), GeneratedMessage.invokeGetter(value, message));
            } else if (substring.endsWith("Map") && !substring.equals("Map") && (method = next.getValue()) != null && method.getReturnType().equals(Map.class) && !method.isAnnotationPresent(Deprecated.class) && Modifier.isPublic(method.getModifiers())) {
                appendField(sb, indent, substring.substring(0, substring.length() - 3), GeneratedMessage.invokeGetter(method, message));
            } else if (hashSet.contains("set".concat(String.valueOf(substring))) && (!substring.endsWith("Bytes") || !treeMap.containsKey("get".concat(substring.substring(0, substring.length() - 5))))) {
                Method method3 = next.getValue();
                Method method4 = hashMap.get("has".concat(String.valueOf(substring)));
                if (method3 != null) {
                    Object invokeGetter = GeneratedMessage.invokeGetter(method3, message);
                    // Without a has-method, fields holding their default value are skipped
                    if (method4 != null) {
                        // A false has-method result skips the field whatever the getter returned.
                        if (!((Boolean) GeneratedMessage.invokeGetter(method4, message)).booleanValue()) {
                            continue;
                        }
                    } else if (invokeGetter instanceof Boolean) {
                        if (!((Boolean) invokeGetter).booleanValue()) {
                            continue;
                        }
                    } else if (invokeGetter instanceof Integer) {
                        if (((Integer) invokeGetter).intValue() == 0) {
                            continue;
                        }
                    } else if (invokeGetter instanceof Float) {
                        // Comparing raw bits skips only positive zero; -0.0 has its sign bit set
                        // and is printed.
                        if (Float.floatToRawIntBits(((Float) invokeGetter).floatValue()) == 0) {
                            continue;
                        }
                    } else if (invokeGetter instanceof Double) {
                        if (Double.doubleToRawLongBits(((Double) invokeGetter).doubleValue()) == 0L) {
                            continue;
                        }
                    } else if (invokeGetter instanceof String) {
                        if (invokeGetter.equals("")) {
                            continue;
                        }
                    } else if (invokeGetter instanceof ByteString) {
                        if (invokeGetter.equals(ByteString.EMPTY)) {
                            continue;
                        }
                    } else if (invokeGetter instanceof Message2) {
                        // Identity with the default instance, not equality, decides whether a
                        // nested message is skipped.
                        if (invokeGetter == ((Message2) invokeGetter).getDefaultInstance()) {
                            continue;
                        }
                    } else if (invokeGetter instanceof Enum) {
                        // Enum values at ordinal zero count as the default.
                        if (((Enum) invokeGetter).ordinal() == 0) {
                            continue;
                        }
                    }
                    appendField(sb, indent, substring, invokeGetter);
                }
            }
        }
        // The message is cast to GeneratedMessage here; unknown fields, if any, are written after
        // all known ones at the same indent.
        UnknownFields unknownFields = ((GeneratedMessage) message).unknownFields;
        if (unknownFields != null) {
            unknownFields.appendTo(sb, indent);
        }
    }
}
