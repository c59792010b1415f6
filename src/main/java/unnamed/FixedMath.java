package unnamed;

/**
 * Integer trigonometry for CLDC 1.0, which has no floating point.
 */
public final class FixedMath {

    /** sin * 1000 for 0 to 90 degrees. */
    private static final int[] SIN = {
        0, 17, 35, 52, 70, 87, 105, 122, 139, 156,
        174, 191, 208, 225, 242, 259, 276, 292, 309, 326,
        342, 358, 375, 391, 407, 423, 438, 454, 469, 485,
        500, 515, 530, 545, 559, 574, 588, 602, 616, 629,
        643, 656, 669, 682, 695, 707, 719, 731, 743, 755,
        766, 777, 788, 799, 809, 819, 829, 839, 848, 857,
        866, 875, 883, 891, 899, 906, 914, 921, 927, 934,
        940, 946, 951, 956, 961, 966, 970, 974, 978, 982,
        985, 988, 990, 993, 995, 996, 998, 999, 999, 1000,
        1000
    };

    /**
     * Returns sin(degrees) * 1000 for 0 to 90 degrees.
     */
    public static int sin(final int degrees) {
        return SIN[degrees];
    }
}
