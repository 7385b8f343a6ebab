/*
 * Shared numeric constants: unit and hour multipliers, two text sizes, and a default speed limit.
 */
package es.bradador.jinnisoft.mycar;

public interface Constants
{
    public static final double UNIT_MULTIPLIERS = 1e-3;
    public static final int HOUR_MULTIPLIER = 3600;

    public static final int TEXT_SIZE_SMALL = 15;
    public static final int TEXT_SIZE_LARGE = 80;

    public static final int DEFAULT_SPEED_LIMIT = 80;
}
