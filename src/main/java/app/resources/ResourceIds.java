/*
 * Holds fixed integer data and no behavior: a long run of small non-negative int constants whose
 * values read as positions (0 to 64), followed by int arrays of much larger ids. Nothing here
 * computes or changes anything. Callers read a constant and use it against an array, so the
 * pairing between a constant and the array it belongs to lives outside this class. Because the int
 * fields are compile-time constants, Java copies their values into the code that uses them, so
 * changing one here needs every user recompiled. The arrays are not copied that way; callers share
 * the one array object.
 */
package app.resources;

/**
 * Attribute index constants and styleable attribute id arrays.
 **/
public final class ResourceIds {
  /**
   * This first group climbs by one per letter, from resA at 11 to resF at 16. The same values
   * recur under other names further down (resU is also 11, resZ is also 16), so two equal
   * constants do not show that they refer to the same entry.
   */
  public static final int resA = 0x0000000B;
  public static final int resA0 = 0x00000001;
  public static final int resA1 = 0x00000000;
  public static final int resA2 = 0x00000001;
  public static final int resA3 = 0x00000006;
  /**
   * The constants ending in 4 form one unbroken count, one step per letter, from resA4 at 12
   * through resZ4 at 37. The count then carries on into the constants ending in 5, starting with
   * resa5 at 38. Nothing derives these values, so keeping the chain consistent after an insertion
   * is manual work.
   */
  public static final int resA4 = 0x0000000c;
  public static final int resA5 = 0x00000000;
  public static final int resB = 0x0000000C;
  public static final int resB0 = 0x00000002;
  public static final int resB1 = 0x00000001;
  public static final int resB2 = 0x00000002;
  public static final int resB3 = 0x00000007;
  public static final int resB4 = 0x0000000d;
  public static final int resB5 = 0x00000001;
  public static final int resC = 0x0000000D;
  public static final int resC0 = 0x00000003;
  public static final int resC1 = 0x00000002;
  public static final int resC2 = 0x00000003;
  public static final int resC3 = 0x00000008;
  public static final int resC4 = 0x0000000e;
  public static final int resC5 = 0x00000002;
  public static final int resD = 0x0000000E;
  public static final int resD0 = 0x00000004;
  public static final int resD1 = 0x00000003;
  public static final int resD2 = 0x00000004;
  public static final int resD3 = 0x00000009;
  public static final int resD4 = 0x0000000f;
  public static final int resE = 0x0000000F;
  public static final int resE0 = 0x00000005;
  public static final int resE2 = 0x00000005;
  public static final int resE4 = 0x00000010;
  public static final int resF = 0x00000010;
  public static final int resF0 = 0x00000006;
  public static final int resF1 = 0x00000000;
  public static final int resF2 = 0x00000006;
  public static final int resF3 = 0x00000000;
  public static final int resF4 = 0x00000011;
  /**
   * resG2 at 10 and resH2 at 11 follow resF2 at 6, so the suffix-2 count that ran 1 to 6 from
   * resA2 to resF2 jumps here. resJ2 then drops back to 0.
   */
  public static final int resG2 = 0x0000000A;
  public static final int resG3 = 0x00000001;
  public static final int resG4 = 0x00000012;
  public static final int resH = 0x00000003;
  public static final int resH0 = 0x00000000;
  public static final int resH1 = 0x00000000;
  public static final int resH2 = 0x0000000B;
  public static final int resH3 = 0x00000002;
  public static final int resH4 = 0x00000013;
  public static final int resI0 = 0x00000001;
  public static final int resI1 = 0x00000001;
  public static final int resI3 = 0x00000003;
  public static final int resI4 = 0x00000014;
  /**
   * From resJ onward the unsuffixed names start again at 0 and rise one per letter to resZ at 16.
   * Each drop back to 0 in this class marks the start of a new sequence of positions.
   */
  public static final int resJ = 0x00000000;
  public static final int resJ0 = 0x00000002;
  public static final int resJ1 = 0x00000002;
  public static final int resJ2 = 0x00000000;
  public static final int resJ3 = 0x00000004;
  public static final int resJ4 = 0x00000015;
  public static final int resK = 0x00000001;
  public static final int resK1 = 0x00000003;
  public static final int resK2 = 0x00000001;
  public static final int resK3 = 0x00000005;
  public static final int resK4 = 0x00000016;
  public static final int resL = 0x00000002;
  public static final int resL0 = 0x00000000;
  public static final int resL1 = 0x00000004;
  public static final int resL3 = 0x00000006;
  public static final int resL4 = 0x00000017;
  public static final int resM = 0x00000003;
  public static final int resM0 = 0x00000001;
  public static final int resM1 = 0x00000005;
  public static final int resM2 = 0x00000000;
  public static final int resM3 = 0x00000009;
  public static final int resM4 = 0x00000018;
  public static final int resN = 0x00000004;
  public static final int resN1 = 0x00000006;
  public static final int resN2 = 0x00000001;
  public static final int resN3 = 0x0000000A;
  public static final int resN4 = 0x00000019;
  public static final int resO = 0x00000005;
  public static final int resO0 = 0x00000000;
  public static final int resO1 = 0x00000007;
  public static final int resO4 = 0x0000001a;
  public static final int resP = 0x00000006;
  public static final int resP0 = 0x00000001;
  public static final int resP1 = 0x00000008;
  public static final int resP2 = 0x00000000;
  public static final int resP3 = 0x00000000;
  public static final int resP4 = 0x0000001b;
  public static final int resQ = 0x00000007;
  public static final int resQ0 = 0x00000002;
  public static final int resQ1 = 0x00000009;
  public static final int resQ2 = 0x00000001;
  public static final int resQ3 = 0x00000001;
  public static final int resQ4 = 0x0000001c;
  public static final int resR = 0x00000008;
  public static final int resR1 = 0x0000000A;
  public static final int resR3 = 0x00000002;
  public static final int resR4 = 0x0000001d;
  public static final int resS = 0x00000009;
  public static final int resS0 = 0x00000000;
  public static final int resS1 = 0x0000000B;
  public static final int resS2 = 0x00000000;
  public static final int resS3 = 0x00000003;
  public static final int resS4 = 0x0000001e;
  public static final int resT = 0x0000000A;
  public static final int resT0 = 0x00000002;
  public static final int resT1 = 0x0000000C;
  public static final int resT2 = 0x00000001;
  public static final int resT3 = 0x00000004;
  public static final int resT4 = 0x0000001f;
  public static final int resU = 0x0000000B;
  public static final int resU0 = 0x00000003;
  public static final int resU1 = 0x0000000D;
  public static final int resU2 = 0x00000002;
  public static final int resU3 = 0x00000005;
  /**
   * resU4 at 32 sits in the middle of the suffix-4 chain. Its value is 12 more than the letter's
   * distance from A (U is 20 letters on, so 20 + 12 = 32), which holds for every upper-case
   * suffix-4 name.
   */
  public static final int resU4 = 0x00000020;
  public static final int resV = 0x0000000C;
  public static final int resV0 = 0x00000004;
  public static final int resV1 = 0x0000000E;
  public static final int resV3 = 0x00000006;
  public static final int resV4 = 0x00000021;
  public static final int resW = 0x0000000D;
  public static final int resW0 = 0x00000005;
  public static final int resW1 = 0x0000000F;
  public static final int resW2 = 0x00000000;
  public static final int resW3 = 0x00000007;
  public static final int resW4 = 0x00000022;
  public static final int resX = 0x0000000E;
  public static final int resX1 = 0x00000010;
  public static final int resX2 = 0x00000001;
  public static final int resX4 = 0x00000023;
  public static final int resY = 0x0000000F;
  public static final int resY0 = 0x00000000;
  public static final int resY1 = 0x00000013;
  public static final int resY2 = 0x00000002;
  public static final int resY3 = 0x00000000;
  public static final int resY4 = 0x00000024;
  public static final int resZ = 0x00000010;
  public static final int resZ0 = 0x00000001;
  public static final int resZ1 = 0x00000014;
  public static final int resZ3 = 0x00000001;
  public static final int resZ4 = 0x00000025;
  /**
   * resa0 at 17 opens a lower-case suffix-0 run that climbs by one per letter. Upper-case suffix-0
   * names such as resH0, resL0 and resO0 start again at 0, so they overlap in value with the
   * upper-case suffix-0 names that run from resA0 at 1 to resF0 at 6.
   */
  public static final int resa0 = 0x00000011;
  public static final int resa3 = 0x00000000;
  public static final int resa4 = 0x00000002;
  /**
   * resa5 at 38 continues directly from resZ4 at 37. The suffix-5 names therefore extend the
   * suffix-4 count rather than starting their own.
   */
  public static final int resa5 = 0x00000026;
  public static final int resb = 0x00000000;
  public static final int resb0 = 0x00000012;
  public static final int resb1 = 0x00000000;
  public static final int resb2 = 0x00000000;
  public static final int resb3 = 0x00000001;
  public static final int resb4 = 0x00000003;
  public static final int resb5 = 0x00000027;
  public static final int resc = 0x00000001;
  public static final int resc0 = 0x00000013;
  public static final int resc1 = 0x00000001;
  public static final int resc2 = 0x00000001;
  public static final int resc3 = 0x00000002;
  public static final int resc4 = 0x00000004;
  public static final int resc5 = 0x00000028;
  public static final int resd0 = 0x00000014;
  public static final int resd1 = 0x00000002;
  public static final int resd2 = 0x00000002;
  public static final int resd4 = 0x00000005;
  public static final int resd5 = 0x00000029;
  public static final int rese = 0x00000001;
  public static final int rese0 = 0x00000015;
  public static final int rese1 = 0x00000003;
  public static final int rese3 = 0x00000000;
  public static final int rese4 = 0x00000006;
  public static final int rese5 = 0x0000002a;
  public static final int resf = 0x00000002;
  public static final int resf0 = 0x00000016;
  public static final int resf1 = 0x00000004;
  public static final int resf2 = 0x00000001;
  public static final int resf3 = 0x00000001;
  public static final int resf4 = 0x00000007;
  public static final int resf5 = 0x0000002b;
  public static final int resg = 0x00000003;
  public static final int resg0 = 0x00000017;
  public static final int resg1 = 0x00000005;
  public static final int resg2 = 0x00000002;
  public static final int resg3 = 0x00000002;
  public static final int resg4 = 0x00000008;
  public static final int resg5 = 0x0000002c;
  public static final int resh = 0x00000004;
  public static final int resh0 = 0x00000018;
  public static final int resh1 = 0x00000006;
  public static final int resh2 = 0x00000003;
  public static final int resh3 = 0x00000003;
  public static final int resh4 = 0x00000009;
  public static final int resh5 = 0x0000002d;
  public static final int resi = 0x00000005;
  public static final int resi0 = 0x00000019;
  public static final int resi1 = 0x00000007;
  public static final int resi2 = 0x00000004;
  public static final int resi3 = 0x00000004;
  public static final int resi4 = 0x0000000A;
  public static final int resi5 = 0x0000002e;
  public static final int resj = 0x00000006;
  public static final int resj0 = 0x0000001a;
  public static final int resj1 = 0x00000008;
  public static final int resj2 = 0x00000006;
  public static final int resj3 = 0x00000005;
  /**
   * resj4 is 12 where resi4 is 10, and resk4 is 14, so 11 and 13 get no lower-case suffix-4 name
   * in this stretch.
   */
  public static final int resj4 = 0x0000000C;
  public static final int resj5 = 0x0000002f;
  public static final int resk = 0x00000007;
  public static final int resk0 = 0x0000001b;
  public static final int resk1 = 0x00000009;
  public static final int resk2 = 0x00000007;
  public static final int resk3 = 0x00000006;
  public static final int resk4 = 0x0000000E;
  public static final int resk5 = 0x00000030;
  public static final int resl = 0x00000008;
  public static final int resl0 = 0x0000001c;
  public static final int resl1 = 0x0000000A;
  public static final int resl2 = 0x00000008;
  public static final int resl3 = 0x00000007;
  public static final int resl5 = 0x00000031;
  public static final int resm0 = 0x0000001d;
  public static final int resm1 = 0x0000000B;
  public static final int resm2 = 0x00000009;
  public static final int resm3 = 0x00000008;
  /**
   * resm4 drops back to 0 and starts a second lower-case suffix-4 count, running from reso4 and
   * resp4 up to resz4 at 11. The earlier stretch from resa4 (2) to resk4 (14) covers many of the
   * same values.
   */
  public static final int resm4 = 0x00000000;
  public static final int resm5 = 0x00000032;
  public static final int resn = 0x00000000;
  public static final int resn0 = 0x0000001e;
  public static final int resn1 = 0x0000000C;
  public static final int resn3 = 0x00000009;
  public static final int resn5 = 0x00000033;
  public static final int reso0 = 0x0000001f;
  public static final int reso1 = 0x0000000F;
  public static final int reso2 = 0x00000000;
  public static final int reso3 = 0x0000000A;
  public static final int reso4 = 0x00000000;
  public static final int reso5 = 0x00000034;
  public static final int resp = 0x00000000;
  public static final int resp0 = 0x00000020;
  public static final int resp1 = 0x00000010;
  public static final int resp2 = 0x00000001;
  public static final int resp4 = 0x00000001;
  public static final int resp5 = 0x00000035;
  public static final int resq = 0x00000001;
  public static final int resq0 = 0x00000021;
  public static final int resq2 = 0x00000002;
  public static final int resq3 = 0x00000000;
  public static final int resq4 = 0x00000002;
  public static final int resq5 = 0x00000036;
  public static final int resr = 0x00000002;
  public static final int resr0 = 0x00000022;
  public static final int resr1 = 0x00000000;
  public static final int resr2 = 0x00000003;
  public static final int resr4 = 0x00000003;
  /**
   * resr5 is 57 while resq5 just above is 54, so 55 and 56 have no name in the suffix-5 chain. The
   * chain then resumes one step at a time.
   */
  public static final int resr5 = 0x00000039;
  public static final int ress = 0x00000003;
  public static final int ress0 = 0x00000023;
  public static final int ress2 = 0x00000004;
  public static final int ress3 = 0x00000000;
  public static final int ress4 = 0x00000004;
  public static final int ress5 = 0x0000003a;
  public static final int rest = 0x00000004;
  public static final int rest0 = 0x00000024;
  public static final int rest1 = 0x00000000;
  public static final int rest2 = 0x00000005;
  public static final int rest4 = 0x00000005;
  public static final int rest5 = 0x0000003b;
  public static final int resu = 0x00000005;
  public static final int resu0 = 0x00000025;
  public static final int resu1 = 0x00000001;
  public static final int resu2 = 0x00000006;
  public static final int resu3 = 0x00000000;
  public static final int resu4 = 0x00000006;
  public static final int resu5 = 0x0000003c;
  public static final int resv = 0x00000006;
  /**
   * resv0 is 39 after resu0 at 37, leaving 38 without a name in the lower-case suffix-0 run that
   * began at resa0 = 17.
   */
  public static final int resv0 = 0x00000027;
  public static final int resv2 = 0x00000007;
  public static final int resv3 = 0x00000001;
  public static final int resv4 = 0x00000007;
  public static final int resv5 = 0x0000003d;
  public static final int resw = 0x00000007;
  public static final int resw0 = 0x00000028;
  public static final int resw1 = 0x00000000;
  public static final int resw2 = 0x00000008;
  public static final int resw3 = 0x00000002;
  public static final int resw4 = 0x00000008;
  public static final int resw5 = 0x0000003e;
  public static final int resx = 0x00000008;
  public static final int resx0 = 0x00000029;
  public static final int resx1 = 0x00000001;
  public static final int resx2 = 0x00000009;
  public static final int resx3 = 0x00000003;
  public static final int resx4 = 0x00000009;
  public static final int resx5 = 0x0000003f;
  public static final int resy = 0x00000009;
  public static final int resy1 = 0x00000002;
  public static final int resy3 = 0x00000004;
  public static final int resy4 = 0x0000000A;
  /**
   * resy5 at 64 is the largest value in the class. arrn4 below has 65 entries (positions 0 to 64),
   * so it is the only array here that index 64 fits. The next longest, arrI, ends at position 41.
   */
  public static final int resy5 = 0x00000040;
  public static final int resz = 0x0000000A;
  public static final int resz0 = 0x00000000;
  public static final int resz2 = 0x00000000;
  public static final int resz3 = 0x00000005;
  public static final int resz4 = 0x0000000B;
  /**
   * Each array below is in ascending numeric order. Every element is a positive int, so signed
   * comparison agrees with plain magnitude. Elements fall in two magnitude bands, around 16.8
   * million and around 2.13 billion, and within any array the smaller band comes first.
   */
  public static final int[] arra = {2130969217, 2130969218};
  /**
   * arrd has 9 entries, so only positions 0 to 8 are valid for it. Its single small-band value
   * sits at position 0.
   */
  public static final int[] arrd = {16843065, 2130969062, 2130969096, 2130969309, 2130969492, 2130969494, 2130969686, 2130969689, 2130969691};
  /**
   * Single-element arrays such as arrm, arrq1, arrE1, arrp3, arrr3 and arrl4 accept only position
   * 0. Any constant above 0 used against one of them is out of range and raises
   * ArrayIndexOutOfBoundsException.
   */
  public static final int[] arrm = {2130969110};
  /**
   * The same id can sit at different positions in different arrays. For example, 2130969485 is at
   * position 16 of arro's 18 entries but at position 0 of arrO2, so a position means something
   * only against the array it was chosen for.
   */
  public static final int[] arro = {16843039, 16843840, 2130968659, 2130968670, 2130968671, 2130968672, 2130968673, 2130968674, 2130968676, 2130968677, 2130968678, 2130969049, 2130969376, 2130969378, 2130969379, 2130969382, 2130969485, 2130969488};
  public static final int[] arrG = {16843071, 16843072, 2130968735, 2130968736, 2130968737, 2130968739, 2130968740, 2130968741, 2130968851, 2130968852, 2130968854, 2130968855, 2130968857};
  /**
   * arrI holds 42 entries (positions 0 to 41), with its seven small-band values at positions 0 to
   * 6 ahead of the rest.
   */
  public static final int[] arrI = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968758, 2130968759, 2130968762, 2130968763, 2130968765, 2130968766, 2130968767, 2130968769, 2130968770, 2130968771, 2130968772, 2130968773, 2130968774, 2130968775, 2130968780, 2130968781, 2130968782, 2130968784, 2130968799, 2130968800, 2130968801, 2130968802, 2130968803, 2130968804, 2130968805, 2130968967, 2130969063, 2130969075, 2130969080, 2130969460, 2130969485, 2130969488, 2130969496, 2130969626, 2130969635};
  public static final int[] arry0 = {2130968757, 2130968776, 2130968777, 2130968778, 2130969481, 2130969503, 2130969505};
  public static final int[] arrG0 = {2130969097, 2130969099, 2130969100};
  public static final int[] arrK0 = {2130968795, 2130968798};
  public static final int[] arrN0 = {2130968796, 2130969275, 2130969482};
  public static final int[] arrR0 = {2130968809, 2130968953, 2130968990, 2130969063, 2130969496, 2130969501};
  public static final int[] arrX0 = {2130968668, 2130968669};
  /**
   * arra1 has 17 entries and shares several ids with arro, arrI and arrG1, such as 2130969063 and
   * 2130969496. These are separate arrays, so editing an element of one leaves the others
   * unchanged.
   */
  public static final int[] arra1 = {16842766, 2130968659, 2130968660, 2130968682, 2130968953, 2130968967, 2130968998, 2130968999, 2130969063, 2130969073, 2130969285, 2130969428, 2130969460, 2130969485, 2130969488, 2130969496, 2130969715};
  public static final int[] arrq1 = {2130968668};
  public static final int[] arrs1 = {2130969124, 2130969224};
  public static final int[] arrv1 = {16843017, 16843264, 2130969042};
  public static final int[] arrz1 = {2130968652, 2130968653, 2130968654, 2130968655};
  public static final int[] arrE1 = {16843296};
  /**
   * arrG1 has 21 entries. Its six small-band values fill positions 0 to 5, so the first large-band
   * id, 2130968659, is at position 6.
   */
  public static final int[] arrG1 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968659, 2130968660, 2130968871, 2130968953, 2130969074, 2130969076, 2130969077, 2130969078, 2130969081, 2130969082, 2130969460, 2130969485, 2130969488, 2130969539, 2130969540};
  public static final int[] arra2 = {2130968756, 2130969481, 2130969505};
  public static final int[] arre2 = {16843277, 2130968900, 2130968901, 2130968902, 2130968903, 2130969360, 2130969445, 2130969747, 2130969748, 2130969749};
  public static final int[] arrn2 = {16843191, 16843192, 16843193, 16843194, 2130969108, 2130969117, 2130969118, 2130969125, 2130969126, 2130969132};
  public static final int[] arry2 = {16843237, 2130968738, 2130968758, 2130968760, 2130968761, 2130968762, 2130969460, 2130969485, 2130969488, 2130969533, 2130969539, 2130969540};
  /**
   * arrI2 and arrL2 hold the same two ids in the same order but are distinct array objects. A
   * value written into one is not seen through the other.
   */
  public static final int[] arrI2 = {2130968718, 2130969716};
  public static final int[] arrL2 = {2130968718, 2130969716};
  public static final int[] arrO2 = {2130969485, 2130969488};
  /**
   * arrR2 and arrV2 differ only at position 0; both keep 16844159 at position 1 and 2130969223 at
   * position 2.
   */
  public static final int[] arrR2 = {16843958, 16844159, 2130969223};
  public static final int[] arrV2 = {16842804, 16844159, 2130969223};
  public static final int[] arrZ2 = {2130969353, 2130969544, 2130969661};
  public static final int[] arrd3 = {2130968659, 2130968953, 2130969107, 2130969112, 2130969113, 2130969116, 2130969130, 2130969131, 2130969132, 2130969141, 2130969290};
  public static final int[] arrp3 = {2130969275};
  public static final int[] arrr3 = {2130968675};
  /**
   * arrt3 lists ten ids from 2130968866 to 2130968876 and skips 2130968871, so from 2130968872
   * onward each position is one less than the id's offset from the first. For example, 2130968876
   * is at position 9, not 10.
   */
  public static final int[] arrt3 = {2130968866, 2130968867, 2130968868, 2130968869, 2130968870, 2130968872, 2130968873, 2130968874, 2130968875, 2130968876};
  /**
   * arrE3 contains all five large-band ids of arrG plus 2130968853 and 2130968856, giving seven
   * consecutive ids at positions 0 to 6. The four ids after them are shared with other arrays.
   */
  public static final int[] arrE3 = {2130968851, 2130968852, 2130968853, 2130968854, 2130968855, 2130968856, 2130968857, 2130969485, 2130969488, 2130969539, 2130969540};
  public static final int[] arrO3 = {16843039, 2130968614, 2130968632, 2130968656, 2130968659, 2130968660, 2130968953, 2130969281};
  /**
   * arrX3 has 16 entries: twelve small-band values at positions 0 to 11, then four large-band ids
   * at 12 to 15.
   */
  public static final int[] arrX3 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969030, 2130969039, 2130969596, 2130969630};
  public static final int[] arrl4 = {2130969628};
  /**
   * arrn4 is the longest array at 65 entries. Inside a run of consecutive ids, position and id
   * move together. For the run 2130968688 to 2130968698, position = 5 + (id - 2130968688), so
   * 2130968693 is at position 10.
   */
  public static final int[] arrn4 = {16842766, 16842906, 16843039, 16843071, 16843088, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968698, 2130968877, 2130968878, 2130968879, 2130968880, 2130968881, 2130968882, 2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130968964, 2130968972, 2130968973, 2130968974, 2130968975, 2130968976, 2130968977, 2130968978, 2130968982, 2130969058, 2130969059, 2130969060, 2130969061, 2130969066, 2130969067, 2130969068, 2130969069, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969400, 2130969401, 2130969402, 2130969424, 2130969425, 2130969426, 2130969485, 2130969488, 2130969525, 2130969526, 2130969527, 2130969528, 2130969529, 2130969548, 2130969549, 2130969550};
  /**
   * arrz5 is the last array, with three entries. Its first value, 16842804, also opens arrI and
   * arrV2.
   */
  public static final int[] arrz5 = {16842804, 2130968965, 2130968966};
}
