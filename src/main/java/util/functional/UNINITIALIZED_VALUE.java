/*
 * Package-private singleton; its private constructor keeps INSTANCE the only instance.
 */
package util.functional;

final class UNINITIALIZED_VALUE {
    public static final UNINITIALIZED_VALUE INSTANCE = new UNINITIALIZED_VALUE();

    private UNINITIALIZED_VALUE() {}
}
