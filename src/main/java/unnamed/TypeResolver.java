package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.GenericDeclaration;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Resolves generic types for ReflectUtil: the declared types of fields and accessors, and the
 * actual type arguments a parameterized type gives its supertypes.
 */
public enum TypeResolver {
    INSTANCE;

    public Type getFieldType(Field field) {
        return field.getGenericType();
    }

    /** The generic return type; void for a setter. */
    public Type getAccessorType(Method method) {
        return method.getGenericReturnType();
    }

    /**
     * The argIndex-th type argument of targetClass as seen from type. For example, ArrayList of
     * String gives String for Collection, index 0. Null when type is not a targetClass or the
     * argument is left open.
     */
    public Type getTypeArgument(Type type, Class<?> targetClass, int argIndex) {
        Class<?> rawClass = ReflectUtil.getRawClass(type);
        if (rawClass == null || !targetClass.isAssignableFrom(rawClass)) {
            return null;
        }
        if (rawClass == targetClass) {
            if (!(type instanceof ParameterizedType)) {
                return null;
            }
            Type argument = ((ParameterizedType) type).getActualTypeArguments()[argIndex];
            return argument instanceof TypeVariable ? null : argument;
        }
        List<Type> supertypes = new ArrayList<>(Arrays.asList(rawClass.getGenericInterfaces()));
        supertypes.add(rawClass.getGenericSuperclass());
        for (Type supertype : supertypes) {
            Class<?> superClass = ReflectUtil.getRawClass(supertype);
            if (superClass != null && targetClass.isAssignableFrom(superClass)) {
                return getTypeArgument(resolveType(type, rawClass, supertype), targetClass, argIndex);
            }
        }
        return null;
    }

    /**
     * Replaces the type variables in declaredType (declared in declaringClass or its generic
     * supertypes) by the arguments that parentType gives them. Variables it leaves open stay.
     */
    public Type resolveType(Type parentType, Class<?> declaringClass, Type declaredType) {
        if (declaredType instanceof TypeVariable) {
            TypeVariable<?> variable = (TypeVariable<?>) declaredType;
            GenericDeclaration declaration = variable.getGenericDeclaration();
            if (declaration instanceof Class) {
                int index = Arrays.asList(declaration.getTypeParameters()).indexOf(variable);
                Type argument = getTypeArgument(parentType, (Class<?>) declaration, index);
                return argument != null ? argument : declaredType;
            }
            return declaredType;
        }
        if (declaredType instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) declaredType;
            Type[] arguments = parameterized.getActualTypeArguments().clone();
            boolean changed = false;
            for (int i = 0; i < arguments.length; i++) {
                Type resolved = resolveType(parentType, declaringClass, arguments[i]);
                changed |= resolved != arguments[i];
                arguments[i] = resolved;
            }
            return changed ? new ResolvedType(parameterized, arguments) : declaredType;
        }
        return declaredType;
    }

    /** A parameterized type with its arguments replaced. */
    public static final class ResolvedType implements ParameterizedType {
        public final ParameterizedType declared;
        public final Type[] arguments;

        public ResolvedType(ParameterizedType declared, Type[] arguments) {
            this.declared = declared;
            this.arguments = arguments;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return arguments.clone();
        }

        @Override
        public Type getRawType() {
            return declared.getRawType();
        }

        @Override
        public Type getOwnerType() {
            return declared.getOwnerType();
        }
    }
}
