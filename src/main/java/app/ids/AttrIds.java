/*
 * Holds compile-time int constants and int arrays as static fields, with no methods. The scalar
 * constants are small, mostly 0 through 29 plus a few values from 84 to 124, and many different
 * names share one value. The arrays hold large int values, and every array with more than one
 * entry is in strictly ascending order. Some values recur across several arrays at different
 * positions. Readers take values straight from the fields, so any link between a scalar and an
 * array position is made by the calling code.
 */
package app.ids;

/**
 * Final and made only of static members, so values are read as AttrIds.name and no instance holds
 * any state.
 */
public final class AttrIds {
  /**
   * Each scalar is a compile-time constant, so javac copies its value into every class that reads
   * it. After changing one, recompile those readers, or they keep the old number.
   */
  public static final int attrA = 3;

  /**
   * attrA0 through attrI0 run from 116 to 124 in steps of one, giving nine names for nine
   * consecutive values with no gap.
   */
  public static final int attrA0 = 116;

  /**
   * attrA1 through attrK1 likewise climb by one from 12 to 22, one value per name.
   */
  public static final int attrA1 = 12;

  public static final int attrA2 = 5;

  public static final int attrB = 4;

  public static final int attrB0 = 117;

  public static final int attrB1 = 13;

  public static final int attrB2 = 6;

  /**
   * Value 0 is shared by many names, among them attrB3, attrE, attrE3, attrI3 and attrK0, so two
   * names can compare equal. A switch that lists two such names as case labels fails to compile
   * with a duplicate label.
   */
  public static final int attrB3 = 0;

  public static final int attrC = 5;

  public static final int attrC0 = 118;

  public static final int attrC1 = 14;

  public static final int attrC2 = 7;

  public static final int attrC3 = 4;

  public static final int attrD0 = 119;

  public static final int attrD1 = 15;

  public static final int attrD2 = 8;

  /**
   * attrE through attrL count from 0 to 7, which makes attrH, attrI and attrJ equal to attrA,
   * attrB and attrC (3, 4 and 5). Code cannot tell these pairs apart by value.
   */
  public static final int attrE = 0;

  public static final int attrE0 = 120;

  public static final int attrE1 = 16;

  public static final int attrE2 = 9;

  public static final int attrE3 = 0;

  public static final int attrF = 1;

  public static final int attrF0 = 121;

  public static final int attrF1 = 17;

  public static final int attrF2 = 10;

  public static final int attrF3 = 1;

  public static final int attrG = 2;

  public static final int attrG0 = 122;

  public static final int attrG1 = 18;

  public static final int attrG2 = 11;

  public static final int attrG3 = 2;

  public static final int attrH = 3;

  public static final int attrH0 = 123;

  public static final int attrH1 = 19;

  public static final int attrH2 = 12;

  public static final int attrI = 4;

  public static final int attrI0 = 124;

  public static final int attrI1 = 20;

  public static final int attrI2 = 13;

  public static final int attrI3 = 0;

  public static final int attrJ = 5;

  public static final int attrJ1 = 21;

  public static final int attrJ3 = 1;

  public static final int attrK = 6;

  /**
   * The uppercase 0-suffixed run restarts after attrI0 (124). attrK0 is 0, attrM0 to attrP0 give 0
   * to 3, and attrR0 to attrZ0 count 0 to 8.
   */
  public static final int attrK0 = 0;

  public static final int attrK1 = 22;

  public static final int attrK2 = 0;

  public static final int attrK3 = 2;

  public static final int attrL = 7;

  public static final int attrL2 = 1;

  public static final int attrM0 = 0;

  public static final int attrM1 = 1;

  public static final int attrM2 = 2;

  public static final int attrN = 1;

  public static final int attrN0 = 1;

  public static final int attrN1 = 5;

  public static final int attrN2 = 3;

  public static final int attrO = 2;

  public static final int attrO0 = 2;

  public static final int attrO1 = 7;

  public static final int attrO2 = 4;

  public static final int attrP = 3;

  public static final int attrP0 = 3;

  public static final int attrP1 = 8;

  public static final int attrP2 = 5;

  /**
   * attrQ2 through attrV2 count from 10 to 15, but attrF2 through attrI2 already hold 10 to 13, so
   * these names are not unique keys.
   */
  public static final int attrQ2 = 10;

  public static final int attrR = 0;

  public static final int attrR0 = 0;

  public static final int attrR1 = 0;

  public static final int attrR2 = 11;

  public static final int attrS = 1;

  public static final int attrS0 = 1;

  public static final int attrS1 = 2;

  public static final int attrS2 = 12;

  public static final int attrT = 2;

  public static final int attrT0 = 2;

  public static final int attrT2 = 13;

  public static final int attrU = 3;

  public static final int attrU0 = 3;

  public static final int attrU1 = 0;

  public static final int attrU2 = 14;

  public static final int attrV0 = 4;

  public static final int attrV1 = 1;

  public static final int attrV2 = 15;

  public static final int attrW = 0;

  public static final int attrW0 = 5;

  public static final int attrX = 1;

  public static final int attrX0 = 6;

  public static final int attrX1 = 0;

  public static final int attrX2 = 0;

  public static final int attrY = 2;

  public static final int attrY0 = 7;

  public static final int attrY1 = 1;

  public static final int attrY2 = 2;

  public static final int attrZ = 3;

  public static final int attrZ0 = 8;

  public static final int attrZ1 = 2;

  public static final int attrZ2 = 3;

  public static final int attrLowerA0 = 4;

  public static final int attrLowerA2 = 3;

  /**
   * attrLowerA3 through attrLowerZ3 take the values 4 through 29, one per letter, with no gap or
   * repeat.
   */
  public static final int attrLowerA3 = 4;

  public static final int attrLowerB = 0;

  public static final int attrLowerB0 = 5;

  public static final int attrLowerB1 = 0;

  public static final int attrLowerB2 = 4;

  public static final int attrLowerB3 = 5;

  public static final int attrLowerC = 1;

  public static final int attrLowerC0 = 6;

  public static final int attrLowerC1 = 3;

  public static final int attrLowerC2 = 5;

  public static final int attrLowerC3 = 6;

  public static final int attrLowerD = 2;

  public static final int attrLowerD2 = 6;

  public static final int attrLowerD3 = 7;

  public static final int attrLowerE = 3;

  public static final int attrLowerE0 = 1;

  public static final int attrLowerE1 = 0;

  public static final int attrLowerE2 = 7;

  public static final int attrLowerE3 = 8;

  /**
   * attrLowerB to attrLowerS rise strictly but skip values (3 to 7, 7 to 9, 10 to 12, 15 to 17, 17
   * to 20, 20 to 22, 22 to 25), so they cannot be treated as one dense run.
   */
  public static final int attrLowerF = 7;

  public static final int attrLowerF0 = 2;

  public static final int attrLowerF1 = 1;

  public static final int attrLowerF2 = 8;

  public static final int attrLowerF3 = 9;

  public static final int attrLowerG = 9;

  public static final int attrLowerG0 = 3;

  public static final int attrLowerG2 = 9;

  public static final int attrLowerG3 = 10;

  public static final int attrLowerH = 10;

  public static final int attrLowerH0 = 4;

  public static final int attrLowerH1 = 0;

  public static final int attrLowerH2 = 10;

  public static final int attrLowerH3 = 11;

  public static final int attrLowerI = 12;

  public static final int attrLowerI0 = 5;

  public static final int attrLowerI1 = 1;

  public static final int attrLowerI2 = 11;

  public static final int attrLowerI3 = 12;

  public static final int attrLowerJ = 13;

  public static final int attrLowerJ0 = 6;

  public static final int attrLowerJ1 = 2;

  public static final int attrLowerJ2 = 12;

  public static final int attrLowerJ3 = 13;

  public static final int attrLowerK = 14;

  public static final int attrLowerK0 = 7;

  public static final int attrLowerK1 = 3;

  public static final int attrLowerK2 = 13;

  public static final int attrLowerK3 = 14;

  public static final int attrLowerL = 15;

  public static final int attrLowerL0 = 8;

  public static final int attrLowerL1 = 4;

  public static final int attrLowerL2 = 14;

  public static final int attrLowerL3 = 15;

  public static final int attrLowerM = 17;

  public static final int attrLowerM0 = 9;

  public static final int attrLowerM1 = 5;

  public static final int attrLowerM2 = 15;

  public static final int attrLowerM3 = 16;

  public static final int attrLowerN = 20;

  public static final int attrLowerN0 = 10;

  public static final int attrLowerN2 = 16;

  public static final int attrLowerN3 = 17;

  public static final int attrLowerO = 22;

  public static final int attrLowerO0 = 11;

  /**
   * attrLowerO1 restarts the lowercase 1-suffixed count at 0, and each later letter through
   * attrLowerZ1 adds one, ending at 11.
   */
  public static final int attrLowerO1 = 0;

  public static final int attrLowerO3 = 18;

  public static final int attrLowerP = 25;

  public static final int attrLowerP0 = 12;

  public static final int attrLowerP1 = 1;

  public static final int attrLowerP2 = 0;

  public static final int attrLowerP3 = 19;

  public static final int attrLowerQ = 26;

  public static final int attrLowerQ0 = 13;

  public static final int attrLowerQ1 = 2;

  public static final int attrLowerQ2 = 1;

  public static final int attrLowerQ3 = 20;

  public static final int attrLowerR = 27;

  public static final int attrLowerR0 = 14;

  public static final int attrLowerR1 = 3;

  public static final int attrLowerR2 = 2;

  public static final int attrLowerR3 = 21;

  public static final int attrLowerS = 28;

  /**
   * The lowercase 0-suffixed values count from 1 to 14 between attrLowerE0 and attrLowerR0, then
   * jump to 17 here and 18 for attrLowerT0. No name in that run holds 15 or 16.
   */
  public static final int attrLowerS0 = 17;

  public static final int attrLowerS1 = 4;

  public static final int attrLowerS2 = 3;

  public static final int attrLowerS3 = 22;

  public static final int attrLowerT0 = 18;

  public static final int attrLowerT1 = 5;

  public static final int attrLowerT2 = 4;

  public static final int attrLowerT3 = 23;

  public static final int attrLowerU = 0;

  public static final int attrLowerU1 = 6;

  public static final int attrLowerU3 = 24;

  public static final int attrLowerV0 = 0;

  public static final int attrLowerV1 = 7;

  public static final int attrLowerV2 = 0;

  public static final int attrLowerV3 = 25;

  public static final int attrLowerW = 0;

  public static final int attrLowerW0 = 1;

  public static final int attrLowerW1 = 8;

  public static final int attrLowerW2 = 1;

  public static final int attrLowerW3 = 26;

  /**
   * attrLowerX0 (84), attrLowerY0 (114) and attrLowerZ0 (115) break away from the small values
   * around them. attrLowerZ0 sits one below attrA0 (116), so 114 through 124 form an unbroken
   * range across the two sets of names.
   */
  public static final int attrLowerX0 = 84;

  public static final int attrLowerX1 = 9;

  public static final int attrLowerX2 = 2;

  public static final int attrLowerX3 = 27;

  public static final int attrLowerY = 0;

  public static final int attrLowerY0 = 114;

  public static final int attrLowerY1 = 10;

  public static final int attrLowerY2 = 3;

  public static final int attrLowerY3 = 28;

  public static final int attrLowerZ = 2;

  public static final int attrLowerZ0 = 115;

  public static final int attrLowerZ1 = 11;

  public static final int attrLowerZ2 = 4;

  public static final int attrLowerZ3 = 29;

  /**
   * Holds 29 entries, so valid indexes are 0 to 28, and index 29 throws
   * ArrayIndexOutOfBoundsException. As with every array here, final fixes only the field, not the
   * elements, so all readers share this one array and must leave its contents unchanged.
   */
  public static final int[] attrsGroupA = new int[]{2130968646, 2130968653, 2130968654, 2130968803, 2130968804, 2130968805, 2130968806, 2130968807, 2130968808, 2130968847, 2130968873, 2130968874, 2130968900, 2130968991, 2130968998, 2130969006, 2130969007, 2130969010, 2130969024, 2130969045, 2130969156, 2130969225, 2130969278, 2130969295, 2130969296, 2130969398, 2130969401, 2130969500, 2130969510};

  public static final int[] attrsGroupT = new int[]{16842931};

  public static final int[] attrsGroupV = new int[]{16843071};

  /**
   * Holds six entries and starts and ends with the same values as attrsGroupA (2130968646 and
   * 2130969510). The last one sits at index 5 here but at index 28 there, so positions are not
   * shared between arrays.
   */
  public static final int[] attrsGroupX = new int[]{2130968646, 2130968653, 2130968765, 2130968991, 2130969401, 2130969510};

  public static final int[] attrsGroupD = new int[]{16842994, 2130968703, 2130968704, 2130969145, 2130969146, 2130969220, 2130969356, 2130969362};

  public static final int[] attrsGroupM = new int[]{16843033, 2130969377, 2130969498, 2130969499};

  /**
   * Its first value, 16843074, is at index 2 of attrsGroupU2, another value that holds different
   * positions in different arrays.
   */
  public static final int[] attrsGroupQ = new int[]{16843074, 2130969493, 2130969494, 2130969495};

  public static final int[] attrsGroupV2 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};

  /**
   * Holds 21 entries. It contains the four values that end attrsGroupJ2 (2130968970, 2130968978,
   * 2130969449 and 2130969477), and its first value, 16842804, also opens attrsGroupV2.
   */
  public static final int[] attrsGroupD0 = new int[]{16842804, 2130968639, 2130968640, 2130968641, 2130968642, 2130968643, 2130968882, 2130968883, 2130968884, 2130968885, 2130968887, 2130968888, 2130968889, 2130968890, 2130968948, 2130968970, 2130968978, 2130969069, 2130969138, 2130969449, 2130969477};

  /**
   * The largest array, with 125 entries and valid indexes 0 to 124. Ascending order puts its two
   * values below 17,000,000 at indexes 0 and 1, ahead of all the larger ones.
   */
  public static final int[] attrsGroupU0 = new int[]{16842839, 16842926, 2130968576, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968612, 2130968619, 2130968620, 2130968621, 2130968622, 2130968638, 2130968678, 2130968696, 2130968697, 2130968698, 2130968699, 2130968700, 2130968706, 2130968707, 2130968720, 2130968729, 2130968773, 2130968774, 2130968775, 2130968776, 2130968777, 2130968778, 2130968779, 2130968786, 2130968787, 2130968794, 2130968818, 2130968864, 2130968869, 2130968870, 2130968875, 2130968877, 2130968892, 2130968893, 2130968896, 2130968897, 2130968899, 2130969006, 2130969022, 2130969141, 2130969142, 2130969143, 2130969144, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969249, 2130969250, 2130969251, 2130969277, 2130969279, 2130969299, 2130969301, 2130969302, 2130969303, 2130969331, 2130969334, 2130969336, 2130969337, 2130969374, 2130969375, 2130969414, 2130969460, 2130969462, 2130969463, 2130969464, 2130969466, 2130969467, 2130969468, 2130969469, 2130969472, 2130969473, 2130969512, 2130969513, 2130969514, 2130969515, 2130969549, 2130969559, 2130969560, 2130969561, 2130969562, 2130969563, 2130969564, 2130969565, 2130969566, 2130969567, 2130969568};

  public static final int[] attrsGroupJ0 = new int[]{2130968626};

  public static final int[] attrsGroupL0 = new int[]{16843015, 2130968701, 2130968708, 2130968709};

  public static final int[] attrsGroupQ0 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968874, 2130968876, 2130969197, 2130969351};

  public static final int[] attrsGroupA1 = new int[]{16842931, 16842996, 16842997, 16843137};

  public static final int[] attrsGroupD1 = new int[]{16843436, 16843437};

  /**
   * Every value here except 16843232 also appears in attrsGroupN1, which holds 16843233 in its
   * place.
   */
  public static final int[] attrsGroupG1 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};

  /**
   * Holds 23 entries, thirteen small values followed by ten large ones, in the ascending order
   * kept by every multi-entry array here. A value inserted out of place would break that order.
   */
  public static final int[] attrsGroupN1 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968591, 2130968609, 2130968611, 2130968628, 2130968802, 2130969017, 2130969018, 2130969231, 2130969349, 2130969517};

  public static final int[] attrsGroupL1 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969293, 2130969396};

  public static final int[] attrsGroupQ1 = new int[]{16843126, 16843465, 2130969240};

  public static final int[] attrsGroupT1 = new int[]{2130969242, 2130969248};

  public static final int[] attrsGroupW1 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968758, 2130968795, 2130968855, 2130968987, 2130969019, 2130969070, 2130969297, 2130969298, 2130969329, 2130969330, 2130969397, 2130969405, 2130969551};

  public static final int[] attrsGroupO2 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969278};

  public static final int[] attrsGroupU2 = new int[]{16843044, 16843045, 16843074, 2130969355, 2130969376, 2130969410, 2130969411, 2130969415, 2130969487, 2130969488, 2130969489, 2130969522, 2130969529, 2130969530};

  public static final int[] attrsGroupJ2 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968970, 2130968978, 2130969449, 2130969477};

  /**
   * Holds 30 entries. The six consecutive values 2130968803 to 2130968808 sit at indexes 5 to 10
   * here but at indexes 3 to 8 of attrsGroupA.
   */
  public static final int[] attrsGroupW2 = new int[]{16842927, 16843072, 2130968702, 2130968766, 2130968767, 2130968803, 2130968804, 2130968805, 2130968806, 2130968807, 2130968808, 2130969156, 2130969157, 2130969189, 2130969198, 2130969222, 2130969223, 2130969278, 2130969398, 2130969399, 2130969400, 2130969500, 2130969502, 2130969503, 2130969504, 2130969505, 2130969506, 2130969507, 2130969508, 2130969509};

  public static final int[] attrsGroupA3 = new int[]{16842752, 16842970, 2130969244, 2130969247, 2130969479};

  public static final int[] attrsGroupD3 = new int[]{16842964, 2130968655, 2130968656};

  /**
   * Holds three entries. Its first value, 16842960, also appears in attrsGroupG1 and attrsGroupN1,
   * again at different indexes.
   */
  public static final int[] attrsGroupH3 = new int[]{16842960, 16842994, 16842995};
}
