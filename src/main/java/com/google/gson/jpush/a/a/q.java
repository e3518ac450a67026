/*
 * Creates reflection-based adapters for object types. a() declines types not assignable to Object;
 * otherwise it hands s the constructor from constructorConstructor and a name-keyed map of bound
 * fields. getBoundFields walks the class and each superclass up to Object and keeps the fields the
 * excluder allows in at least one direction. It registers each kept field under every name from
 * getFieldNames. access$2400 picks the adapter for a single field.
 */
package com.google.gson.jpush.a.a;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 基于反射的类型适配器工厂
 */
public final class q implements com.google.gson.jpush.am {
    /**
     * Text joined into the duplicate-name error thrown by getBoundFields.
     */
    private static final String TEXT;
    static {
        // 按位置循环异或解码常量字符串
        char[] toCharArray = "".toCharArray();
        int length = toCharArray.length;
        int i = 0;
        if (length <= 1 || length > i) {
            // The key cycles every five characters by index: index 7 gives 7 % 5 = 2, which
            // selects key 91.
            do {
                char c = toCharArray[i];
                int i2;
                switch (i % 5) {
                    case 0:
                        i2 = 76;
                        break;
                    case 1:
                        i2 = 63;
                        break;
                    case 2:
                        i2 = 91;
                        break;
                    case 3:
                        i2 = 10;
                        break;
                    default:
                        i2 = 5;
                        break;
                }
                toCharArray[i] = (char) (i2 ^ c);
                i++;
            } while (length > i);
        }
        TEXT = new String(toCharArray).intern();
    }

    /**
     * Used by a() for the instance constructor, and by access$2400 when a field names its own
     * adapter.
     */
    final com.google.gson.jpush.a.f constructorConstructor;
    /**
     * Gives the name of a field that has no c annotation.
     */
    private final com.google.gson.jpush.j fieldNamingPolicy;
    private final com.google.gson.jpush.a.s excluder;

    public q(com.google.gson.jpush.a.f constructorConstructor, com.google.gson.jpush.j fieldNamingPolicy,
            com.google.gson.jpush.a.s excluder) {
        this.constructorConstructor = constructorConstructor;
        this.fieldNamingPolicy = fieldNamingPolicy;
        this.excluder = excluder;
    }

    /**
     * 取字段适配器：优先使用字段注解指定的适配器，否则由 gson 查找
     */
    static com.google.gson.jpush.al access$2400(q factory, com.google.gson.jpush.k gson, Field field,
            com.google.gson.jpush.b.a fieldType) {
        // A null from g.a is not returned; it falls through to gson.a, just like a field without
        // the b annotation.
        com.google.gson.jpush.annotations.b annotation = field.getAnnotation(com.google.gson.jpush.annotations.b.class);
        com.google.gson.jpush.al adapter;
        if (annotation != null) {
            adapter = g.a(factory.constructorConstructor, gson, fieldType, annotation);
            if (adapter != null) {
                return adapter;
            }
        }
        adapter = gson.a(fieldType);
        return adapter;
    }

    /**
     * Index 0 is always the primary name, taken from the naming policy or from the c annotation's
     * a(). Each entry of b() follows it, and getBoundFields lets only index 0 serialize.
     */
    private List<String> getFieldNames(Field field) {
        com.google.gson.jpush.j namingPolicy = fieldNamingPolicy;
        com.google.gson.jpush.annotations.c annotation = field.getAnnotation(com.google.gson.jpush.annotations.c.class);
        List<String> arrayList = new LinkedList<String>();
        if (annotation == null) {
            arrayList.add(namingPolicy.a(field));
        } else {
            arrayList.add(annotation.a());
            for (String alternate : annotation.b()) {
                arrayList.add(alternate);
            }
        }
        return arrayList;
    }

    private Map<String, t> getBoundFields(com.google.gson.jpush.k gson, com.google.gson.jpush.b.a<?> typeToken,
            Class<?> raw) {
        // Insertion order is kept, so fields of the declared class come before those of each
        // superclass.
        Map<String, t> linkedHashMap = new LinkedHashMap<String, t>();
        if (raw.isInterface()) {
            return linkedHashMap;
        }
        Type declaredType = typeToken.b();
        com.google.gson.jpush.b.a<?> currentType = typeToken;
        Class<?> currentRaw = raw;
        // currentType and currentRaw advance together at the bottom of the loop, so each level's
        // field types are passed to b.a with the type reached so far.
        while (currentRaw != Object.class) {
            Field[] declaredFields = currentRaw.getDeclaredFields();
            int length = declaredFields.length;
            for (int i = 0; i < length; i++) {
                Field field = declaredFields[i];
                // excludeField returns true when the field is kept, so these flags mean included
                // for writing and included for reading. A field excluded both ways is skipped.
                boolean serialize = excludeField(field, true);
                boolean deserialize = excludeField(field, false);
                if (serialize || deserialize) {
                    field.setAccessible(true);
                    Type fieldType = com.google.gson.jpush.a.b.a(currentType.b(), currentRaw, field.getGenericType());
                    List<String> fieldNames = getFieldNames(field);
                    t previous = null;
                    for (int i2 = 0; i2 < fieldNames.size(); i2++) {
                        String name = fieldNames.get(i2);
                        // For names ["id", "uid"], "id" keeps the computed serialize flag while
                        // "uid" is bound for reading only.
                        if (i2 != 0) {
                            serialize = false;
                        }
                        com.google.gson.jpush.b.a fieldTypeToken = com.google.gson.jpush.b.a.a(fieldType);
                        boolean primitive = com.google.gson.jpush.a.af.a((Type) fieldTypeToken.a());
                        t replaced = linkedHashMap.put(name,
                                new r(this, name, serialize, deserialize, gson, field, fieldTypeToken, primitive));
                        // previous holds on to the first entry that any put displaced, so one
                        // clash among this field's names is enough to throw below.
                        if (previous != null) {
                            replaced = previous;
                        }
                        previous = replaced;
                    }
                    // A name already bound by an earlier field, including one from a subclass,
                    // aborts with IllegalArgumentException.
                    if (previous != null) {
                        throw new IllegalArgumentException(declaredType + TEXT + previous.g);
                    }
                }
            }
            currentType = com.google.gson.jpush.b.a.a(
                    com.google.gson.jpush.a.b.a(currentType.b(), currentRaw, currentRaw.getGenericSuperclass()));
            currentRaw = currentType.a();
        }
        return linkedHashMap;
    }

    /**
     * True when neither excluder check returns true for the given direction, that is, when the
     * field should be bound.
     */
    private boolean excludeField(Field field, boolean serialize) {
        com.google.gson.jpush.a.s sVar = excluder;
        if (sVar.a(field.getType(), serialize) || sVar.a(field, serialize)) {
            return false;
        }
        return true;
    }

    @Override
    public final <T> com.google.gson.jpush.al<T> a(com.google.gson.jpush.k gson, com.google.gson.jpush.b.a<T> typeToken) {
        Class<? super T> raw = typeToken.a();
        // Primitive classes such as int.class are not assignable to Object, so no adapter is
        // produced for them.
        if (!Object.class.isAssignableFrom(raw)) {
            return null;
        }
        return new s<T>(this.constructorConstructor.a(typeToken), getBoundFields(gson, typeToken, raw), (byte) 0);
    }
}
