package app.db.seed;

public final class PermissionConstants {

    /** Every role-permission bit set (1 open, 2 edit, ... 256): a function fully allowed. */
    public static final int DEFAULT_FUNCTION_VALUE = 511;

    private PermissionConstants() {
    }
}
