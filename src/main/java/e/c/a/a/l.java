/*
 * Declares constant data only, with no methods and no state that changes: single int fields whose
 * values run from 0 to 62, and int arrays of between 1 and 63 entries. Each array holds strictly
 * ascending values, so every value below 2130000000 comes before every larger one. Because the
 * single ints are compile-time constants, the Java compiler copies their values into any class
 * that reads them, so a change here reaches that class only once it is recompiled. Read as a
 * position, a constant with value n is in range only for arrays longer than n.
 */
package e.c.a.a;

// Styleable attribute arrays and the indices of the attributes within them.
public final class l {
	/**
	 * Many constants share a value (A3, E, R, b and I1 are all 0), so equal values say nothing
	 * about which array a constant goes with; check the array's length before using one as a
	 * position.
	 */
	public static final int A = 6;
	public static final int A0 = 20;
	public static final int A1 = 8;
	public static final int A2 = 2;
	public static final int A3 = 0;
	public static final int A4 = 5;
	public static final int A5 = 41;
	public static final int B = 7;
	public static final int B0 = 21;
	public static final int B1 = 9;
	public static final int B2 = 3;
	public static final int B3 = 1;
	public static final int B4 = 6;
	public static final int B5 = 42;
	public static final int C = 8;
	public static final int C0 = 22;
	public static final int C1 = 10;
	public static final int C2 = 4;
	public static final int C3 = 2;
	public static final int C4 = 7;
	public static final int C5 = 43;
	public static final int D0 = 23;
	public static final int D1 = 11;
	public static final int D2 = 6;
	public static final int D3 = 3;
	public static final int D4 = 8;
	public static final int D5 = 44;
	public static final int E = 0;
	public static final int E0 = 24;
	public static final int E1 = 12;
	public static final int E2 = 7;
	public static final int E3 = 4;
	public static final int E4 = 9;
	public static final int E5 = 45;
	public static final int F = 1;
	public static final int F0 = 25;
	public static final int F1 = 15;
	public static final int F2 = 8;
	public static final int F3 = 5;
	public static final int F4 = 10;
	public static final int F5 = 46;
	public static final int G = 2;
	public static final int G0 = 26;
	public static final int G1 = 16;
	public static final int G2 = 9;
	public static final int G3 = 6;
	public static final int G4 = 12;
	public static final int G5 = 47;
	public static final int H = 3;
	public static final int H0 = 27;
	public static final int H3 = 7;
	public static final int H4 = 14;
	/**
	 * Values of 42 and up, such as 48 here, lie past the end of every array except K4, which has
	 * 63 entries and so accepts 0 through 62; f0, the next longest at 42 entries, stops at 41.
	 */
	public static final int H5 = 48;
	public static final int I = 4;
	public static final int I0 = 28;
	public static final int I1 = 0;
	public static final int I2 = 0;
	public static final int I3 = 8;
	public static final int I5 = 49;
	public static final int J = 5;
	public static final int J0 = 29;
	public static final int J2 = 1;
	public static final int J3 = 9;
	public static final int J4 = 0;
	public static final int J5 = 50;
	public static final int K = 6;
	public static final int K0 = 30;
	public static final int K1 = 0;
	public static final int K2 = 2;
	public static final int K5 = 51;
	public static final int L = 7;
	public static final int L0 = 31;
	public static final int L1 = 1;
	public static final int L2 = 3;
	public static final int L3 = 0;
	public static final int L4 = 0;
	public static final int L5 = 52;
	public static final int M = 8;
	public static final int M0 = 32;
	public static final int M2 = 4;
	public static final int M3 = 1;
	public static final int M4 = 1;
	public static final int M5 = 55;
	public static final int N = 9;
	public static final int N0 = 33;
	public static final int N1 = 0;
	public static final int N2 = 5;
	public static final int N3 = 2;
	public static final int N4 = 2;
	public static final int N5 = 56;
	public static final int O = 10;
	public static final int O0 = 34;
	public static final int O1 = 1;
	public static final int O2 = 6;
	public static final int O3 = 3;
	public static final int O4 = 3;
	public static final int O5 = 57;
	public static final int P = 11;
	public static final int P0 = 35;
	public static final int P1 = 2;
	public static final int P2 = 7;
	public static final int P3 = 4;
	public static final int P4 = 4;
	public static final int P5 = 58;
	public static final int Q0 = 36;
	public static final int Q2 = 8;
	public static final int Q3 = 5;
	public static final int Q4 = 5;
	public static final int Q5 = 59;
	public static final int R = 0;
	public static final int R0 = 37;
	public static final int R1 = 0;
	public static final int R2 = 9;
	public static final int R3 = 6;
	public static final int R4 = 6;
	public static final int R5 = 60;
	public static final int S = 1;
	public static final int S0 = 39;
	public static final int S1 = 1;
	public static final int S3 = 7;
	public static final int S4 = 7;
	public static final int S5 = 61;
	public static final int T = 2;
	public static final int T0 = 40;
	public static final int T2 = 0;
	public static final int T4 = 8;
	/**
	 * 62 is the largest value in the class and equals K4's last position, 63 minus 1, so removing
	 * any entry from K4 would put this value out of range.
	 */
	public static final int T5 = 62;
	public static final int U = 3;
	public static final int U0 = 41;
	public static final int U1 = 0;
	public static final int U2 = 1;
	public static final int U3 = 0;
	public static final int U4 = 9;
	public static final int V = 4;
	public static final int V1 = 1;
	public static final int V2 = 2;
	public static final int V3 = 1;
	public static final int V4 = 10;
	public static final int V5 = 0;
	public static final int W = 5;
	public static final int W0 = 0;
	public static final int W1 = 2;
	public static final int W2 = 3;
	public static final int W3 = 2;
	public static final int W4 = 11;
	public static final int W5 = 1;
	public static final int X = 6;
	public static final int X0 = 1;
	public static final int X1 = 3;
	public static final int X2 = 4;
	public static final int X3 = 3;
	public static final int X4 = 12;
	public static final int X5 = 2;
	public static final int Y = 7;
	public static final int Y0 = 2;
	public static final int Y2 = 5;
	public static final int Y3 = 4;
	public static final int Y4 = 13;
	public static final int Z = 8;
	public static final int Z0 = 3;
	public static final int Z1 = 0;
	public static final int Z2 = 6;
	public static final int Z3 = 5;
	public static final int Z4 = 14;
	public static final int a0 = 9;
	public static final int a1 = 4;
	public static final int a3 = 10;
	public static final int a4 = 6;
	public static final int a5 = 15;
	public static final int b = 0;
	public static final int b0 = 10;
	public static final int b1 = 5;
	public static final int b2 = 0;
	public static final int b3 = 11;
	public static final int b4 = 7;
	public static final int b5 = 16;
	public static final int c = 1;
	public static final int c0 = 11;
	public static final int c1 = 6;
	public static final int c2 = 1;
	public static final int c4 = 8;
	public static final int c5 = 17;
	public static final int d = 2;
	public static final int d2 = 2;
	public static final int d3 = 0;
	public static final int d4 = 9;
	public static final int d5 = 18;
	public static final int e = 3;
	public static final int e0 = 3;
	public static final int e1 = 0;
	public static final int e2 = 3;
	public static final int e3 = 1;
	public static final int e4 = 10;
	public static final int e5 = 19;
	public static final int f = 4;
	public static final int f1 = 1;
	public static final int f2 = 4;
	public static final int f4 = 11;
	public static final int f5 = 20;
	public static final int g = 5;
	public static final int g0 = 0;
	public static final int g1 = 2;
	public static final int g2 = 5;
	public static final int g3 = 0;
	public static final int g4 = 12;
	public static final int g5 = 21;
	public static final int h = 6;
	public static final int h0 = 1;
	public static final int h2 = 6;
	public static final int h3 = 1;
	public static final int h4 = 13;
	public static final int h5 = 22;
	public static final int i = 7;
	public static final int i0 = 2;
	public static final int i1 = 0;
	public static final int i2 = 7;
	public static final int i4 = 14;
	public static final int i5 = 23;
	public static final int j0 = 3;
	public static final int j1 = 1;
	public static final int j2 = 8;
	public static final int j3 = 0;
	public static final int j4 = 15;
	public static final int j5 = 24;
	public static final int k = 0;
	public static final int k0 = 4;
	public static final int k2 = 9;
	public static final int k3 = 1;
	public static final int k4 = 16;
	public static final int k5 = 25;
	public static final int l = 1;
	public static final int l0 = 5;
	public static final int l1 = 0;
	public static final int l2 = 10;
	public static final int l4 = 17;
	public static final int l5 = 26;
	public static final int m0 = 6;
	public static final int m1 = 1;
	public static final int m2 = 11;
	public static final int m3 = 0;
	public static final int m4 = 18;
	public static final int m5 = 27;
	public static final int n = 0;
	public static final int n0 = 7;
	public static final int n1 = 2;
	public static final int n2 = 12;
	public static final int n3 = 1;
	public static final int n4 = 19;
	public static final int n5 = 28;
	public static final int o = 1;
	public static final int o0 = 8;
	public static final int o2 = 13;
	public static final int o3 = 2;
	public static final int o4 = 20;
	public static final int o5 = 29;
	public static final int p = 2;
	public static final int p0 = 9;
	public static final int p1 = 0;
	public static final int p2 = 14;
	public static final int p4 = 21;
	public static final int p5 = 30;
	public static final int q = 3;
	public static final int q0 = 10;
	public static final int q1 = 1;
	public static final int q2 = 15;
	public static final int q3 = 0;
	public static final int q4 = 22;
	public static final int q5 = 31;
	public static final int r = 4;
	public static final int r0 = 11;
	public static final int r2 = 16;
	public static final int r3 = 1;
	public static final int r4 = 23;
	public static final int r5 = 32;
	public static final int s = 5;
	public static final int s0 = 12;
	public static final int s1 = 0;
	public static final int s2 = 19;
	public static final int s3 = 2;
	public static final int s4 = 24;
	public static final int s5 = 33;
	public static final int t = 6;
	public static final int t0 = 13;
	public static final int t1 = 1;
	public static final int t2 = 20;
	public static final int t4 = 25;
	public static final int t5 = 34;
	public static final int u0 = 14;
	public static final int u1 = 2;
	public static final int u3 = 0;
	public static final int u5 = 35;
	public static final int v = 1;
	public static final int v0 = 15;
	public static final int v1 = 3;
	public static final int v2 = 0;
	public static final int v4 = 0;
	public static final int v5 = 36;
	public static final int w = 2;
	public static final int w0 = 16;
	public static final int w1 = 4;
	public static final int w2 = 1;
	public static final int w3 = 0;
	public static final int w4 = 1;
	public static final int w5 = 37;
	public static final int x = 3;
	public static final int x0 = 17;
	public static final int x1 = 5;
	public static final int x2 = 2;
	public static final int x4 = 2;
	public static final int x5 = 38;
	public static final int y = 4;
	public static final int y0 = 18;
	public static final int y1 = 6;
	public static final int y3 = 0;
	public static final int y4 = 3;
	public static final int y5 = 39;
	public static final int z = 5;
	public static final int z0 = 19;
	public static final int z1 = 7;
	public static final int z2 = 1;
	public static final int z4 = 4;
	public static final int z5 = 40;
	/**
	 * Eight entries, positions 0 to 7; 2130968900 here also appears in D, r1, a2 and K3, so one
	 * value can sit at different positions in different arrays, position 3 here but position 1 in
	 * D.
	 */
	public static final int[] a = {
		16842964, 16843919, 16844096, 2130968900, 2130968924, 2130969135, 2130969136, 2130969392
	};
	/**
	 * Two entries, so only 0 and 1 are valid positions.
	 */
	public static final int[] j = {
		2130969133, 2130969134
	};
	/**
	 * Seven entries, positions 0 to 6, the same length as V0.
	 */
	public static final int[] m = {
		2130968647, 2130968657, 2130968659, 2130969008, 2130969190, 2130969230, 2130969548
	};
	/**
	 * Nine entries; inserting a value anywhere but the end shifts each later value up by one
	 * position, so every constant that names a later slot would also have to grow by one.
	 */
	public static final int[] u = {
		16843065, 2130968996, 2130969025, 2130969201, 2130969348, 2130969350, 2130969523, 2130969526,
		2130969528
	};
	/**
	 * Twelve entries, positions 0 to 11; its value at position 9, 2130969060, is also the last
	 * value of H2.
	 */
	public static final int[] D = {
		2130968655, 2130968900, 2130969037, 2130969040, 2130969042, 2130969043, 2130969046, 2130969058,
		2130969059, 2130969060, 2130969068, 2130969198
	};
	/**
	 * Thirteen entries; its last two values, 2130969342 and 2130969345, also appear in f0, r1, a2,
	 * S2 and K4, and i3 holds only that pair.
	 */
	public static final int[] Q = {
		16843840, 2130968655, 2130968667, 2130968668, 2130968669, 2130968670, 2130968671, 2130968673,
		2130968674, 2130968675, 2130968986, 2130969342, 2130969345
	};
	/**
	 * Thirteen entries like Q, so positions 0 to 12, but the two arrays share no value, so equal
	 * length does not make them interchangeable.
	 */
	public static final int[] d0 = {
		16843071, 16843072, 2130968710, 2130968711, 2130968712, 2130968714, 2130968715, 2130968716,
		2130968809, 2130968810, 2130968812, 2130968813, 2130968815
	};
	/**
	 * Forty-two entries, positions 0 to 41, the second-longest array; seven values below
	 * 2130000000 come first, so the first larger value, 2130968723, sits at position 7.
	 */
	public static final int[] f0 = {
		16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968723, 2130968724,
		2130968727, 2130968728, 2130968730, 2130968731, 2130968732, 2130968734, 2130968735, 2130968736,
		2130968737, 2130968738, 2130968739, 2130968740, 2130968745, 2130968746, 2130968747, 2130968749,
		2130968758, 2130968759, 2130968760, 2130968761, 2130968762, 2130968763, 2130968764, 2130968913,
		2130968997, 2130969011, 2130969016, 2130969313, 2130969342, 2130969345, 2130969352, 2130969474,
		2130969478
	};
	/**
	 * Seven entries; u2 repeats its last two values, 2130969338 and 2130969365, at positions 1 and
	 * 2.
	 */
	public static final int[] V0 = {
		2130968722, 2130968741, 2130968742, 2130968743, 2130969338, 2130969363, 2130969365
	};
	/**
	 * Three entries, so positions 0 to 2.
	 */
	public static final int[] d1 = {
		2130969026, 2130969028, 2130969029
	};
	public static final int[] h1 = {
		2130968754, 2130968757
	};
	/**
	 * Three entries; v3's single value equals the one at position 1 here.
	 */
	public static final int[] k1 = {
		2130968755, 2130969182, 2130969339
	};
	/**
	 * Two entries; H1 holds only this array's value at position 0.
	 */
	public static final int[] o1 = {
		2130968665, 2130968666
	};
	/**
	 * Seventeen entries, positions 0 to 16; like K4, it starts with 16842766.
	 */
	public static final int[] r1 = {
		16842766, 2130968655, 2130968656, 2130968677, 2130968900, 2130968913, 2130968940, 2130968941,
		2130968997, 2130969009, 2130969192, 2130969294, 2130969313, 2130969342, 2130969345, 2130969352,
		2130969542
	};
	/**
	 * Single-entry arrays such as this one, Y1, t3, v3, x3 and I4 accept only position 0.
	 */
	public static final int[] H1 = {
		2130968665
	};
	public static final int[] J1 = {
		2130969054, 2130969139
	};
	public static final int[] M1 = {
		16843017, 16843264, 2130968982
	};
	public static final int[] Q1 = {
		2130969023, 2130969027
	};
	/**
	 * Four consecutive values from 2130968648 to 2130968651, so each value equals 2130968648 plus
	 * its position; position 3 gives 2130968651.
	 */
	public static final int[] T1 = {
		2130968648, 2130968649, 2130968650, 2130968651
	};
	public static final int[] Y1 = {
		16843296
	};
	/**
	 * Twenty-one entries, positions 0 to 20; its positions 1 to 4 hold the same four values that
	 * fill positions 0 to 3 of H2.
	 */
	public static final int[] a2 = {
		16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968655, 2130968656, 2130968826,
		2130968900, 2130969010, 2130969012, 2130969013, 2130969014, 2130969017, 2130969018, 2130969313,
		2130969342, 2130969345, 2130969394, 2130969395
	};
	public static final int[] u2 = {
		2130968721, 2130969338, 2130969365
	};
	/**
	 * Ten entries, as in H2 and z3, so positions 0 to 9.
	 */
	public static final int[] y2 = {
		16843277, 2130968850, 2130968851, 2130968852, 2130968853, 2130969229, 2130969300, 2130969569,
		2130969570, 2130969571
	};
	public static final int[] H2 = {
		16843191, 16843192, 16843193, 16843194, 2130969038, 2130969047, 2130969048, 2130969055,
		2130969056, 2130969060
	};
	public static final int[] S2 = {
		16843237, 2130968713, 2130968723, 2130968725, 2130968726, 2130968727, 2130969313, 2130969342,
		2130969345, 2130969388, 2130969394, 2130969395
	};
	/**
	 * Same contents as f3 but a separate array object, so comparing the two with == yields false
	 * while Arrays.equals yields true.
	 */
	public static final int[] c3 = {
		2130968708, 2130969543
	};
	public static final int[] f3 = {
		2130968708, 2130969543
	};
	public static final int[] i3 = {
		2130969342, 2130969345
	};
	/**
	 * Differs from p3 only at position 0; both hold 16844159 and 2130969138 at positions 1 and 2.
	 */
	public static final int[] l3 = {
		16843958, 16844159, 2130969138
	};
	public static final int[] p3 = {
		16842804, 16844159, 2130969138
	};
	public static final int[] t3 = {
		2130969224
	};
	public static final int[] v3 = {
		2130969182
	};
	public static final int[] x3 = {
		2130968672
	};
	/**
	 * Values climb by one from 2130968821 to 2130968831 except for 2130968826, which is found in
	 * a2 instead, so position 5 holds 2130968827 rather than 2130968826.
	 */
	public static final int[] z3 = {
		2130968821, 2130968822, 2130968823, 2130968824, 2130968825, 2130968827, 2130968828, 2130968829,
		2130968830, 2130968831
	};
	/**
	 * Eight entries, the same length as a; the two arrays share 2130968900, at position 6 here and
	 * position 3 in a.
	 */
	public static final int[] K3 = {
		16843039, 2130968610, 2130968631, 2130968652, 2130968655, 2130968656, 2130968900, 2130969188
	};
	/**
	 * Twenty-six entries, positions 0 to 25; through position 22 each value equals 2130969418 plus
	 * its position, then 2130969441 is skipped, so from position 23 each value equals 2130969419
	 * plus its position, ending at 2130969444.
	 */
	public static final int[] T3 = {
		2130969418, 2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424, 2130969425,
		2130969426, 2130969427, 2130969428, 2130969429, 2130969430, 2130969431, 2130969432, 2130969433,
		2130969434, 2130969435, 2130969436, 2130969437, 2130969438, 2130969439, 2130969440, 2130969442,
		2130969443, 2130969444
	};
	/**
	 * Sixteen entries; twelve values below 2130000000 come first, so the four larger values occupy
	 * positions 12 to 15.
	 */
	public static final int[] u4 = {
		16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
		16843108, 16843692, 16844165, 2130968970, 2130968978, 2130969449, 2130969477
	};
	public static final int[] I4 = {
		2130969475
	};
	/**
	 * Sixty-three entries, positions 0 to 62, the only array long enough for the constants valued
	 * 42 and above; it holds 2130969342 and 2130969345 at positions 53 and 54.
	 */
	public static final int[] K4 = {
		16842766, 16842906, 16843088, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687,
		2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968832, 2130968833,
		2130968834, 2130968835, 2130968836, 2130968837, 2130968905, 2130968906, 2130968907, 2130968908,
		2130968909, 2130968910, 2130968916, 2130968917, 2130968918, 2130968919, 2130968920, 2130968921,
		2130968922, 2130968925, 2130968992, 2130968993, 2130968994, 2130968995, 2130969002, 2130969003,
		2130969004, 2130969005, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969268,
		2130969269, 2130969270, 2130969290, 2130969291, 2130969292, 2130969342, 2130969345, 2130969380,
		2130969381, 2130969382, 2130969383, 2130969384, 2130969402, 2130969403, 2130969404
	};
	/**
	 * Three entries; like f0 and p3, it starts with 16842804.
	 */
	public static final int[] U5 = {
		16842804, 2130968911, 2130968912
	};
}
