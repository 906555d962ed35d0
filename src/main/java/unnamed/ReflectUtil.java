/*
 * Collects and caches per-class reflection data: public getters and setters keyed by property
 * name, property types, declared fields and no-arg constructors. It uses that data to work out
 * types, create instances and set values on beans, arrays, lists and maps. Each lookup such as
 * getFields checks its cache and, on a miss, calls scanClass, which fills all four property caches
 * for a class at once under lock. scanClass first merges in the superclass's entries, so the
 * class's own entries replace inherited ones of the same name. Generic type questions go to
 * TypeResolver.INSTANCE.
 */
package unnamed;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 反射工具类
 */
public abstract class ReflectUtil {
    /** property to getter method cache */
    public static final Map<Class<?>, Map<String, Method>> getterMethods = newHashMap();

    /** property to setter method cache */
    public static final Map<Class<?>, Map<String, Method>> setterMethods = newHashMap();

    /** property to property type cache */
    public static final Map<Class<?>, Map<String, Type[]>> propertyTypes = newHashMap();

    /** field name to field cache */
    public static final Map<Class<?>, Map<String, Field>> fieldCache = newHashMap();

    /** constructor no arg cache */
    public static final Map<Class<?>, Constructor<?>> constructorCache = newHashMap();

    /** Cache for {@link Enum#values()} reflection results */
    public static final Map<Class<? extends Enum<?>>, Enum<?>[]> enumValuesCache = newHashMap();

    /** class scan lock */
    public static Object lock = new Object();

    /**
     * The unchecked cast lets one helper initialize every cache whatever its declared map type;
     * each cache is a ConcurrentHashMap, so it rejects null keys and values.
     */
    public static <T> T newHashMap() {
        return (T) new ConcurrentHashMap();
    }

    /**
     * Returns an unmodifiable map keyed by decapitalized property name, so getName is stored under
     * "name".
     */
    public static Map<String, Method> getGetterMethods(Class<?> clazz) {
        Map<String, Method> methods = getterMethods.get(clazz);
        if (methods == null) {
            scanClass(clazz);
            methods = getterMethods.get(clazz);
        }
        return methods;
    }

    /**
     * 获取所有的属性名
     */
    public static Set<String> getPropertyNames(Class<?> clazz) {
        // The keys come from getters, setters and fields with registered types, including
        // inherited ones, because scanClass merges the superclass maps first.
        return getPropertyTypeMap(clazz).keySet();
    }

    /**
     * Converts only toward numeric targets. A value that is already an instance, or a non-numeric
     * target, returns the value unchanged. For example, Integer 5 with long.class maps to Long and
     * gives 5L. A non-Number value for a numeric target fails the cast, so callers pass non-null
     * numbers.
     */
    public static Object convertValue(Object value, Class<?> targetClass) {
        if (!targetClass.isInstance(value)) {
            Class<?> wrapperClass = toWrapperClass(targetClass);
            if (Number.class.isAssignableFrom(wrapperClass)) {
                value = convertNumber((Number) value, wrapperClass);
            }
        }
        return value;
    }

    /**
     * 将a class如果是基础类型则转换wrapper类型
     */
    public static final Class<?> toWrapperClass(Class<?> clazz) {
        // void.class is primitive but matches no branch, so it is returned unchanged.
        if (clazz.isPrimitive()) {
            if (byte.class == clazz) {
                clazz = Byte.class;
            } else if (short.class == clazz) {
                clazz = Short.class;
            } else if (int.class == clazz) {
                clazz = Integer.class;
            } else if (long.class == clazz) {
                clazz = Long.class;
            } else if (float.class == clazz) {
                clazz = Float.class;
            } else if (double.class == clazz) {
                clazz = Double.class;
            } else if (char.class == clazz) {
                clazz = Character.class;
            } else if (boolean.class == clazz) {
                clazz = Boolean.class;
            }
        }
        return clazz;
    }

    public static Map<String, Field> getFields(Class<?> clazz) {
        Map<String, Field> fields = fieldCache.get(clazz);
        if (fields == null) {
            scanClass(clazz);
            fields = fieldCache.get(clazz);
        }
        return fields;
    }

    /**
     * Tries the constructor cached by scanClass first, then Class.newInstance, then the declared
     * no-arg constructor. Any exception prints its stack trace, and the result is null when no
     * route produced an instance.
     */
    public static <T> T newInstance(Class<T> clazz) {
        try {
            if (constructorCache.get(clazz) == null) {
                scanClass(clazz);
            }
            Constructor cons = constructorCache.get(clazz);
            if (cons != null) {
                return (T) cons.newInstance();
            }

            try {
                return clazz.newInstance();
            } catch (InstantiationException ie) {
                try {
                    Constructor<T> con = clazz.getDeclaredConstructor();
                    if (!con.isAccessible()) {
                        con.setAccessible(true);
                        constructorCache.put(clazz, con);
                        return con.newInstance();
                    }
                } catch (NoSuchMethodException nsme) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Collections and maps ignore property and give the element or value class, so List<String>
     * gives String.class. Arrays give int for "length" and the component type for a Number index.
     * Other classes look up the property's declared type. The result is null for unknown
     * properties or types without a raw class.
     */
    public static Type getPropertyType(Type parentType, Object property) {
        Class<?> clazz = getRawClass(parentType);
        Type rtn = null;
        if (clazz != null) {
            if (Collection.class.isAssignableFrom(clazz)) {
                rtn = getElementType(parentType);
            } else if (Map.class.isAssignableFrom(clazz)) {
                rtn = getElementType(parentType);
            } else if (clazz.isArray()) {
                if ("length".equals(property)) {
                    rtn = int.class;
                } else if (Number.class.isInstance(property)) {
                    rtn = clazz.getComponentType();
                }
            } else {
                Map<String, Type[]> propTypes = getPropertyTypeMap(clazz);

                Type[] propType = propTypes.get(String.valueOf(property));
                if (propType != null) {
                    // propType[0] is the declared type and propType[1] the declaring class,
                    // letting the resolver fill in type variables from parentType's actual
                    // arguments.
                    rtn = TypeResolver.INSTANCE.resolveType(parentType, (Class<?>) propType[1], propType[0]);
                }
            }
        }
        return rtn;
    }


    /**
     * Numbers are truncated with intValue, so 3.9 gives 3. Anything else is parsed from its string
     * form, so "3" gives 3, while null or "abc" throws NumberFormatException.
     */
    public static int toInt(Object value) {
        return (value instanceof Number) ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
    }

    public static void scanClass(Class<?> clazz) {
        synchronized (lock) {
            try {
                // 最初にnonarg constructor取得を試みる
                Constructor<?> con = clazz.getDeclaredConstructor();
                //no arg constructorに対してのみ先行してsetAccessible実施
                if (!con.isAccessible()) {
                    con.setAccessible(true);
                }
                // Only a class with a declared no-arg constructor gets an entry, and that
                // constructor may be private because it was made accessible. Otherwise
                // getDeclaredConstructor throws, the catch ignores it, and newInstance falls back
                // to other routes.
                constructorCache.put(clazz, con);
            } catch (Exception e) {
            }

            Map<String, Method> getters = new HashMap<String, Method>();
            Map<String, Method> setters = new HashMap<String, Method>();
            Map<String, Type[]> propertyType = new HashMap<String, Type[]>();
            Map<String, Field> fields = new HashMap<String, Field>();

            try {
                // 自身以外のスーパークラスの情報取得を取得する
                if (!Object.class.equals(clazz)) {
                    Class<?> superClass = clazz.getSuperclass();
                    if (superClass != null) { // null for interface
                        // Each call recursively scans the superclass on a miss; the lock is
                        // reentrant, so these nested scanClass calls on the same thread do not
                        // block.
                        getters.putAll(getGetterMethods(superClass));
                        setters.putAll(getSetterMethods(superClass));
                        propertyType.putAll(getPropertyTypeMap(superClass));
                        fields.putAll(getFields(superClass));
                    }
                }

                for (Method method : clazz.getDeclaredMethods()) {
                    // Only public methods declared by this class are considered here; inherited
                    // accessors arrive through the superclass maps.
                    if ((method.getModifiers() & Modifier.PUBLIC) > 0) {
                        Type propType = method.getReturnType();
                        Type[] args = method.getParameterTypes();
                        String name = method.getName();

                        if (propType == void.class) { // setter
                            // A setter needs a void return, one parameter and a "set" prefix;
                            // setName(String) registers under "name" with String as its type.
                            if (args.length == 1 && name.startsWith("set")) {
                                propType = args[0];
                                registerAccessor(setters, propertyType, method, name.substring(3));
                            }
                        } else if (args.length == 0) {
                            // getClass is excluded so no "class" property appears. The is-prefix
                            // form is accepted only for primitive boolean, so a method isOn
                            // returning Boolean is not registered.
                            if (name.startsWith("get") && !name.equals("getClass")) { // getter
                                registerAccessor(getters, propertyType, method, name.substring(3));

                            } else { // boolean getter
                                if (propType == boolean.class && name.startsWith("is")) {
                                    registerAccessor(getters, propertyType, method, name.substring(2));
                                }
                            }
                        }
                    }
                }

                boolean isMemberClass = clazz.isMemberClass();
                // Every declared field becomes accessible and goes into the field map. Its type is
                // recorded as a property only when the field is public or the class is a member
                // class, and it replaces any accessor type of the same name.
                for (Field field : clazz.getDeclaredFields()) {
                    field.setAccessible(true);
                    String name = field.getName();

                    if (isMemberClass ||
                            (field.getModifiers() & Modifier.PUBLIC) > 0) {
                        propertyType.put(name,
                                new Type[]{TypeResolver.INSTANCE.getFieldType(field),
                                        clazz});
                    }
                    fields.put(name, field);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Publishing in finally means that a scan interrupted by an exception still caches
                // what it gathered, so later lookups find an entry and do not rescan.
                getterMethods.put(clazz,
                        Collections.unmodifiableMap(getters));
                setterMethods.put(clazz,
                        Collections.unmodifiableMap(setters));
                propertyTypes.put(clazz,
                        Collections.unmodifiableMap(propertyType));
                fieldCache.put(clazz,
                        Collections.unmodifiableMap(fields));
            }
        }
    }

    /**
     * Strings go to Enum.valueOf, which throws IllegalArgumentException for an unknown name.
     * Numbers index the cached values() array, so 1 gives the second constant, while an
     * out-of-range index or a reflection failure gives null. Other value types also give null.
     */
    public static Enum toEnum(Object value, Class enumClass) {
        if (value instanceof String) {
            return Enum.valueOf(enumClass, (String) value);
        } else if (value instanceof Number) {
            Enum[] elements = enumValuesCache.get(enumClass);
            try {
                if (elements == null) {
                    Method valuesMethod = enumClass.getMethod("values");
                    elements = (Enum[]) valuesMethod.invoke(null);
                    enumValuesCache.put(enumClass, elements);
                }
                return elements[((Number) value).intValue()];
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Collections use type argument 0 and maps use argument 1, the value type, so Map<String,
     * Integer> gives Integer.class. Raw types, or arguments the resolver returns as null, give
     * Object.class.
     */
    public static Class<?> getElementType(Type parentType) {
        Class<?> clazz = (parentType instanceof ParameterizedType) ?
                (Class<?>) ((ParameterizedType) parentType).getRawType() :
                (Class<?>) parentType;
        Type elementType = null;
        if (Collection.class.isAssignableFrom(clazz)) {
            elementType = getTypeArgument(parentType, Collection.class, 0);

        } else if (Map.class.isAssignableFrom(clazz)) {
            elementType = getTypeArgument(parentType, Map.class, 1);
        }
        return (elementType != null) ? getRawClass(elementType) : Object.class;
    }

    /**
     * Arrays and lists are set by toInt(property) and maps by put. After those branches, a bean
     * setter named by String.valueOf(property) is still looked up, with the field as a fallback.
     * All exceptions are printed and swallowed.
     */
    public static void setProperty(Object target, Object property, Object value) {
        if(target == null) return;

        try{
            Class<?> clazz = target.getClass();
            if (clazz.isArray()) {
                Array.set(target, toInt(property), value);

            } else if (target instanceof List) {
                ((List) target).set(toInt(property), value);
            }

            if(target instanceof Map) {
                ((Map) target).put(property, value);
            }

            String name = String.valueOf(property);
            Method method = getSetterMethods(clazz).get(name);

            if (method != null) {
                // A null value reaches the setter unconverted; a non-null value is converted to
                // the parameter type, so Integer 5 becomes 5L for a long parameter.
                method.invoke(target, value != null ? convertValue(value, method.getParameterTypes()[0]) : value);

            } else {
                // fieldCache is read directly because getSetterMethods has just run scanClass,
                // which fills both maps. A field is written only for non-null values and never on
                // Map targets.
                Field field = fieldCache.get(clazz).get(name);
                if(value != null && field != null && !(target instanceof Map)) {
                    field.set(target, convertValue(value, field.getType()));
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static Type getTypeArgument(Type type, Class<?> targetClass, int argIndex) {
        return TypeResolver.INSTANCE.getTypeArgument(type, targetClass, argIndex);
    }

    public static Map<String, Method> getSetterMethods(Class<?> clazz) {
        Map<String, Method> methods = setterMethods.get(clazz);
        if (methods == null) {
            scanClass(clazz);
            methods = setterMethods.get(clazz);
        }
        return methods;
    }
    /**
     * Conversion follows the Number narrowing methods, so 300 to Byte gives 44, which is 300 minus
     * 256. A primitive class is mapped to its wrapper and converted once more. Any other class,
     * such as BigDecimal, gives null because its wrapper class is itself.
     */
    public static Number convertNumber(Number value, Class<?> clazz) {
        if (clazz == Long.class) {
            return value.longValue();

        } else if (clazz == Integer.class) {
            return value.intValue();

        } else if (clazz == Short.class) {
            return value.shortValue();

        } else if (clazz == Byte.class) {
            return value.byteValue();

        } else if (clazz == Double.class) {
            return value.doubleValue();

        } else if (clazz == Float.class) {
            return value.floatValue();
        } else {
            Class<?> wrapperClass = toWrapperClass(clazz);
            if (wrapperClass == clazz) {
                return null;
            }
            return convertNumber(value, wrapperClass);
        }
    }
    /**
     * Registration needs an uppercase first letter after the prefix, which is then lowercased:
     * getURL becomes "uRL", while a method named getter ("ter") is skipped. A setter's accessor
     * type is void, so its parameter class is used instead. Each call stores the type and the
     * declaring class, replacing any earlier entry, so whichever of a getter or setter is
     * registered last sets the recorded type.
     */
    public static void registerAccessor(Map<String, Method> accessors, Map<String, Type[]> propertyType,
            Method method, String propertyName) {
        if (propertyName.length() > 0) {
            char firstChar = propertyName.charAt(0);
            if (Character.isUpperCase(firstChar)) {
                String name = Character.toLowerCase(firstChar) + propertyName.substring(1);
                method.setAccessible(true);
                accessors.put(name, method);

                Type type = TypeResolver.INSTANCE.getAccessorType(method);
                if (type == void.class) {
                    type = method.getParameterTypes()[0];
                }

                Type[] seed = propertyType.get(name);
                if (seed != null) {
                    Type seedType = seed[0];
                }
                propertyType.put(name, new Type[]{type, method.getDeclaringClass()});
            }
        }
    }
    /**
     * Lazily scans on a miss, like the other cache lookups.
     */
    public static Map<String, Type[]> getPropertyTypeMap(Class<?> clazz) {
        Map<String, Type[]> propTypes = propertyTypes.get(clazz);
        if (propTypes == null) {
            scanClass(clazz);
            propTypes = propertyTypes.get(clazz);
        }
        return propTypes;
    }

    /**
     * Wildcards use their first upper bound, so "? extends Number" gives Number.class and "?"
     * gives Object.class; type variables and generic array types give null.
     */
    public static Class<?> getRawClass(Type to) {
        if (to instanceof Class<?>) {
            return (Class<?>) to;
        } else if (to instanceof ParameterizedType) {
            return getRawClass(((ParameterizedType) to).getRawType());
        } else if (to instanceof WildcardType) {
            return getRawClass(((WildcardType) to).getUpperBounds()[0]);
        } else {
            return null;
        }
    }
}
