/*
 * Provides the unknown-field schemas for protobuf messages. The full schema is created by
 * reflection and stays null when its class or no-argument constructor cannot be loaded, while the
 * lite schema is always created. mergeFields combines the unknown fields of two messages through a
 * schema, and checkMessageClass logs when a class extends neither message base.
 */
package unnamed;

public abstract class ProtoSchemas {
  public static final Class generatedMessageClass = getGeneratedMessageClass();
  public static final UnknownFieldsSchema unknownFieldSchema;

  private static Class getGeneratedMessageClass() {
    Class<?> cls = null;
    try {
      // Any Throwable leaves the field null, and checkMessageClass then skips its second check.
      cls = Class.forName("com.google.protobuf.GeneratedMessage");
    } catch (Throwable throwable) {
    }
    return cls;
  }

  static {
    UnknownFieldsSchema schema = null;
    Class<?> cls = null;
    try {
      cls = Class.forName("com.google.protobuf.UnknownFieldSetSchema");
    }  catch (Throwable ignored) {}
    if (cls != null) {
      try {
        schema = (UnknownFieldsSchema) cls.getConstructor(new Class[0]).newInstance(new Object[0]);
      } catch (Throwable ignored) {}
    }
    unknownFieldSchema = schema;
  }

  public static final UnknownFieldsSchema liteFieldSchema = new LiteFieldsSchema();

  public static UnknownFieldsSchema getUnknownFieldSchema() {
    return unknownFieldSchema;
  }

  public static UnknownFieldsSchema getLiteFieldSchema() {
    return liteFieldSchema;
  }

  public static void mergeFields(UnknownFieldsSchema schema, Object message, Object unknowns) {
    schema.setToMessage(message, schema.merge(schema.getFromMessage(message), schema.getFromMessage(unknowns)));
  }

  public static void checkMessageClass(Class clazz) {
    if (LiteMessage.class.isAssignableFrom(clazz)) {
      return;
    }
    Class cls = generatedMessageClass;
    if (cls != null && !cls.isAssignableFrom(clazz)) {
      Logger.error("Message classes must extend GeneratedMessage or GeneratedMessageLite");
    }
  }

  public static boolean objectsEqual(Object a, Object b) {
    return a == b || (a != null && a.equals(b));
  }
}
