/*
 * Holds two kinds of public static data and no methods: int fields that each hold a position, and
 * int arrays whose entries are read at those positions. A caller picks an array, then reads the
 * entry at an id field's value, so an id only has meaning when paired with the array it was
 * counted against, and nothing in the class records that pairing. Because the class is abstract
 * and has no instance members, all access is static. Every field and every array is mutable, so a
 * reassignment or element write anywhere in the program changes what every later reader sees.
 */
package unnamed;

/**
 * Styled attribute tables: each int field is an index into one of the
 * attribute arrays below, as used when reading obtained styled attributes.
 */
public abstract class ResourceIds5 {
    /**
     * Each id is a zero-based position, so a value of 22 selects the twenty-third entry of
     * whichever array it is used with. The same number recurs across fields without clashing
     * because each field is read against its own array: id1 and id10 are both 22, and id18 and
     * id21 are both 1. These fields are not final, so they are not compile-time constants: they
     * cannot serve as switch case labels, and any code may reassign them at run time.
     */
    public static int id1 = 22;
    public static int id2 = 12;
    public static int id3 = 21;
    public static int id4 = 7;
    public static int id5 = 26;
    /**
     * At 44, this value is already past the end of styleable10, which holds 44 entries with
     * positions 0 through 43. Within this class only styleable76 is long enough for the values
     * from 44 up to 74 held by fields such as id6, id15 and id23. Reading position 44 from any
     * shorter array throws ArrayIndexOutOfBoundsException.
     */
    public static int id6 = 44;
    public static int id7 = 23;
    public static int id8 = 13;
    /**
     * With no initializer, id9 holds Java's default of 0 and selects the first entry of its array.
     * The same holds for every other id field declared without a value, such as id12, id14 and
     * id51, so those fields can be read safely against any array with at least one entry.
     */
    public static int id9;
    public static int id10 = 22;
    public static int id11 = 8;
    public static int id12;
    public static int id13 = 27;
    public static int id14;
    public static int id15 = 45;
    public static int id16 = 24;
    public static int id17 = 14;
    public static int id18 = 1;
    public static int id19 = 23;
    public static int id20 = 9;
    public static int id21 = 1;
    public static int id22 = 28;
    public static int id23 = 46;
    public static int id24 = 25;
    public static int id25 = 15;
    public static int id26 = 2;
    public static int id27 = 25;
    public static int id28 = 10;
    public static int id29 = 2;
    public static int id30 = 29;
    public static int id31 = 47;
    public static int id32 = 26;
    public static int id33 = 16;
    public static int id34 = 3;
    public static int id35 = 26;
    public static int id36 = 11;
    public static int id37 = 3;
    public static int id38 = 32;
    public static int id39 = 48;
    public static int id40 = 27;
    public static int id41 = 17;
    public static int id42 = 4;
    public static int id43 = 27;
    public static int id44 = 4;
    public static int id45 = 33;
    public static int id46 = 49;
    public static int id47 = 18;
    public static int id48 = 5;
    public static int id49 = 5;
    public static int id50 = 34;
    public static int id51;
    public static int id52 = 50;
    public static int id53 = 19;
    public static int id54 = 6;
    public static int id55;
    public static int id56;
    public static int id57 = 6;
    public static int id58 = 35;
    public static int id59 = 51;
    public static int id60 = 20;
    public static int id61 = 7;
    public static int id62 = 1;
    public static int id63 = 1;
    public static int id64 = 7;
    public static int id65 = 36;
    public static int id66;
    public static int id67 = 52;
    public static int id68;
    public static int id69 = 21;
    public static int id70 = 8;
    public static int id71 = 2;
    public static int id72 = 2;
    public static int id73 = 8;
    public static int id74 = 37;
    public static int id75 = 1;
    public static int id76 = 53;
    public static int id77 = 2;
    public static int id78 = 22;
    public static int id79 = 3;
    public static int id80 = 3;
    public static int id81 = 9;
    public static int id82 = 2;
    public static int id83 = 54;
    public static int id84 = 23;
    public static int id85;
    public static int id86 = 4;
    public static int id87 = 10;
    public static int id88 = 3;
    public static int id89 = 55;
    public static int id90;
    public static int id91 = 24;
    public static int id92 = 1;
    public static int id93 = 5;
    public static int id94;
    public static int id95 = 11;
    public static int id96 = 4;
    public static int id97 = 56;
    public static int id98 = 1;
    public static int id99 = 25;
    public static int id100 = 2;
    public static int id101 = 6;
    public static int id102 = 1;
    public static int id103 = 12;
    public static int id104;
    public static int id105 = 5;
    public static int id106 = 57;
    public static int id107 = 2;
    public static int id108 = 26;
    public static int id109 = 7;
    public static int id110 = 2;
    public static int id111 = 13;
    public static int id112 = 6;
    public static int id113 = 58;
    public static int id114 = 3;
    public static int id115 = 27;
    public static int id116 = 14;
    public static int id117 = 7;
    public static int id118 = 59;
    public static int id119 = 4;
    public static int id120 = 28;
    public static int id121;
    public static int id122;
    public static int id123 = 15;
    public static int id124;
    public static int id125 = 8;
    public static int id126 = 60;
    public static int id127 = 5;
    public static int id128 = 29;
    public static int id129 = 1;
    public static int id130 = 1;
    public static int id131 = 16;
    public static int id132 = 9;
    public static int id133 = 61;
    public static int id134 = 6;
    public static int id135 = 30;
    public static int id136 = 17;
    public static int id137;
    public static int id138 = 10;
    public static int id139 = 62;
    public static int id140 = 7;
    public static int id141 = 31;
    public static int id142;
    public static int id143;
    public static int id144 = 18;
    public static int id145 = 11;
    /**
     * The values climb to 62 in id139 and then jump to 65 here. No field in the class holds 63 or
     * 64, so the id values do not form one unbroken count, and a number absent from this run says
     * nothing about whether that array position is in use.
     */
    public static int id146 = 65;
    public static int id147 = 8;
    public static int id148 = 32;
    public static int id149 = 2;
    public static int id150 = 1;
    public static int id151 = 19;
    public static int id152 = 12;
    public static int id153 = 66;
    public static int id154 = 9;
    public static int id155 = 33;
    public static int id156 = 4;
    public static int id157 = 20;
    public static int id158 = 13;
    public static int id159 = 67;
    public static int id160 = 10;
    public static int id161 = 34;
    public static int id162 = 7;
    public static int id163 = 21;
    public static int id164;
    public static int id165 = 14;
    public static int id166 = 68;
    public static int id167 = 11;
    public static int id168 = 35;
    public static int id169;
    public static int id170;
    public static int id171 = 22;
    public static int id172 = 1;
    public static int id173 = 15;
    public static int id174 = 69;
    public static int id175 = 12;
    public static int id176 = 36;
    public static int id177 = 1;
    public static int id178 = 1;
    public static int id179 = 1;
    public static int id180 = 23;
    public static int id181 = 2;
    public static int id182 = 16;
    public static int id183 = 70;
    public static int id184 = 13;
    public static int id185 = 37;
    public static int id186 = 2;
    public static int id187 = 2;
    public static int id188 = 2;
    public static int id189 = 3;
    public static int id190 = 17;
    public static int id191 = 71;
    public static int id192 = 14;
    public static int id193 = 38;
    public static int id194 = 3;
    public static int id195 = 3;
    public static int id196 = 3;
    public static int id197 = 4;
    public static int id198 = 18;
    public static int id199 = 72;
    public static int id200 = 15;
    public static int id201 = 39;
    public static int id202 = 4;
    public static int id203 = 4;
    public static int id204 = 4;
    public static int id205 = 1;
    public static int id206 = 5;
    public static int id207 = 19;
    /**
     * 74 is the largest value held by any id field in the class. It lands exactly on the last slot
     * of styleable76, which holds 75 entries at positions 0 through 74. Adding one entry to the
     * end of that array would leave this position unchanged, but removing its final entry would
     * make a read at 74 fail.
     */
    public static int id208 = 73;
    public static int id209 = 16;
    public static int id210 = 41;
    public static int id211 = 5;
    public static int id212 = 5;
    public static int id213 = 2;
    public static int id214 = 6;
    public static int id215 = 20;
    public static int id216 = 74;
    public static int id217 = 17;
    public static int id218 = 42;
    public static int id219 = 6;
    public static int id220 = 7;
    public static int id221;
    public static int id222 = 3;
    public static int id223 = 7;
    public static int id224 = 21;
    public static int id225;
    public static int id226 = 18;
    public static int id227 = 43;
    public static int id228 = 8;
    public static int id229 = 1;
    public static int id230 = 4;
    public static int id231 = 8;
    public static int id232 = 22;
    public static int id233;
    public static int id234 = 1;
    public static int id235 = 19;
    public static int id236;
    public static int id237 = 9;
    public static int id238 = 2;
    public static int id239 = 5;
    public static int id240 = 9;
    public static int id241 = 23;
    public static int id242 = 1;
    public static int id243 = 2;
    public static int id244 = 20;
    public static int id245 = 1;
    public static int id246 = 10;
    public static int id247 = 6;
    public static int id248 = 24;
    public static int id249 = 2;
    public static int id250 = 3;
    public static int id251 = 21;
    public static int id252 = 2;
    public static int id253 = 7;
    public static int id254 = 25;
    public static int id255 = 4;
    public static int id256 = 22;
    public static int id257;
    public static int id258 = 3;
    public static int id259;
    public static int id260;
    public static int id261 = 8;
    public static int id262 = 2;
    public static int id263 = 26;
    public static int id264 = 5;
    public static int id265 = 23;
    public static int id266 = 1;
    public static int id267 = 4;
    public static int id268 = 1;
    public static int id269 = 1;
    public static int id270 = 9;
    public static int id271 = 3;
    public static int id272 = 27;
    public static int id273 = 6;
    public static int id274 = 24;
    public static int id275 = 5;
    public static int id276 = 2;
    public static int id277 = 2;
    public static int id278 = 10;
    public static int id279 = 4;
    public static int id280 = 28;
    public static int id281 = 7;
    public static int id282 = 26;
    public static int id283;
    public static int id284 = 6;
    public static int id285 = 3;
    public static int id286 = 5;
    public static int id287 = 11;
    public static int id288 = 5;
    public static int id289 = 29;
    public static int id290 = 8;
    public static int id291 = 1;
    public static int id292 = 7;
    public static int id293 = 4;
    public static int id294 = 6;
    public static int id295 = 12;
    public static int id296 = 6;
    public static int id297 = 30;
    public static int id298 = 9;
    public static int id299;
    public static int id300 = 2;
    public static int id301 = 8;
    public static int id302 = 5;
    public static int id303 = 13;
    public static int id304 = 31;
    public static int id305 = 10;
    public static int id306 = 9;
    public static int id307 = 6;
    public static int id308;
    public static int id309 = 14;
    public static int id310 = 32;
    public static int id311 = 11;
    public static int id312;
    public static int id313 = 10;
    public static int id314 = 7;
    public static int id315 = 1;
    public static int id316 = 15;
    public static int id317 = 33;
    public static int id318 = 12;
    public static int id319 = 1;
    public static int id320 = 11;
    public static int id321 = 8;
    public static int id322 = 2;
    public static int id323 = 16;
    public static int id324;
    public static int id325 = 34;
    public static int id326 = 13;
    public static int id327 = 3;
    public static int id328 = 12;
    public static int id329 = 9;
    public static int id330 = 3;
    public static int id331 = 17;
    public static int id332 = 1;
    public static int id333 = 35;
    public static int id334 = 14;
    public static int id335 = 4;
    public static int id336 = 13;
    public static int id337 = 4;
    public static int id338 = 18;
    public static int id339 = 2;
    public static int id340 = 36;
    public static int id341 = 15;
    public static int id342 = 5;
    public static int id343;
    public static int id344 = 14;
    public static int id345 = 5;
    public static int id346 = 19;
    public static int id347 = 3;
    public static int id348 = 37;
    public static int id349 = 16;
    public static int id350 = 6;
    public static int id351 = 1;
    public static int id352 = 15;
    public static int id353;
    public static int id354 = 6;
    public static int id355 = 20;
    public static int id356 = 4;
    public static int id357 = 38;
    public static int id358 = 17;
    public static int id359 = 7;
    public static int id360 = 16;
    public static int id361 = 1;
    public static int id362 = 7;
    public static int id363 = 21;
    public static int id364 = 5;
    public static int id365 = 39;
    public static int id366 = 18;
    public static int id367 = 8;
    public static int id368 = 17;
    public static int id369 = 2;
    public static int id370 = 8;
    public static int id371 = 22;
    public static int id372 = 6;
    public static int id373 = 40;
    public static int id374 = 19;
    public static int id375 = 9;
    public static int id376;
    public static int id377 = 18;
    public static int id378 = 3;
    public static int id379 = 9;
    public static int id380 = 23;
    public static int id381 = 7;
    public static int id382 = 41;
    public static int id383 = 20;
    public static int id384 = 10;
    public static int id385 = 19;
    public static int id386 = 4;
    public static int id387 = 10;
    public static int id388 = 24;
    public static int id389 = 8;
    public static int id390 = 42;
    public static int id391 = 21;
    public static int id392 = 11;
    public static int id393 = 20;
    public static int id394 = 6;
    public static int id395 = 11;
    public static int id396 = 25;
    public static int id397 = 9;
    /**
     * A value of 43 is the highest position styleable10 can serve, since that array holds 44
     * entries. Reading index 44 from it would throw ArrayIndexOutOfBoundsException instead of
     * returning a value.
     */
    public static int id398 = 43;

    /**
     * Each array initializer creates its own object, so two arrays with equal contents never share
     * storage. Entries here run in ascending numeric order. Inserting a value in the middle shifts
     * every later entry up by one, so any id field that pointed past the insertion point would
     * then read a different entry and must be raised by one to keep its meaning. The trailing
     * count comments are not checked by the compiler and must be kept in step by hand.
     */
    public static int[] styleable1 = new int[]{ //9
            16842964, 16843919, 16844096, 2130969056, 2130969090, 2130969412, 2130969413, 2130969414,
            2130969833};
    public static int[] styleable2 = new int[]{ //4
            2130969823, 2130969824, 2130969828, 2130969829};
    public static int[] styleable3 = new int[]{//3
            2130969408, 2130969409, 2130969410};
    /**
     * Holds 28 entries with positions 0 through 27. An id of 27, as held by id13 and id43, reaches
     * its final slot, and any larger id throws ArrayIndexOutOfBoundsException against it.
     */
    public static int[] styleable4 = new int[]{
            2130968645, 2130968657, 2130968667, 2130968668, 2130968669, 2130968670, 2130968671,
            2130968672, 2130968674, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681,
            2130968682, 2130968683, 2130968684, 2130969244, 2130969245, 2130969330, 2130969524, 2130969528, 2130969613,
            2130969615, 2130970093, 2130970094
    };
    /**
     * The count comment of 18 matches the listed entries: seven, nine and two across the three
     * rows. Positions therefore run 0 through 17.
     */
    public static int[] styleable5 = new int[]{ //18
            16843065, 2130969229, 2130969269, 2130969272, 2130969277, 2130969540, 2130969767,
            2130969769, 2130970044, 2130970047, 2130970064, 2130970103, 2130970104, 2130970105, 2130970111, 2130970113,
            2130970114, 2130970115
    };
    public static int[] styleable6 = new int[]{ //17
            2130968619, 2130968665, 2130969056, 2130969124, 2130969125, 2130969126, 2130969127,
            2130969128, 2130969129, 2130969130, 2130969233, 2130969534, 2130969605, 2130969634, 2130969636, 2130969637,
            2130969710
    };
    public static int[] styleable7 = new int[]{//5
            16843072, 2130968914, 2130969292, 2130969742, 2130969753
    };
    /**
     * Holds 27 entries: three smaller values at positions 0 through 2, followed by 24 larger ones.
     * Its last valid position is 26.
     */
    public static int[] styleable8 = new int[]{
            16843039, 16843040, 16843840, 2130968665, 2130968689, 2130968692, 2130968693, 2130968694,
            2130968695, 2130968696, 2130968697, 2130968698, 2130968700, 2130968701, 2130968702, 2130968703, 2130969206,
            2130969457, 2130969458, 2130969459, 2130969634, 2130969636, 2130969637, 2130969641, 2130969742, 2130969753,
            2130969766
    };
    public static int[] styleable9 = new int[]{ //11
            2130968760, 2130968761, 2130968762, 2130968763, 2130968764, 2130968765, 2130968766,
            2130968767, 2130968768, 2130968769, 2130968770
    };
    /**
     * Holds 44 entries in ascending order: eight smaller values at positions 0 through 7, then 36
     * larger ones. Its last valid position is 43. It is the second-longest array in the class,
     * after styleable76.
     */
    public static int[] styleable10 = new int[]{
            16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 16844144,
            2130968781, 2130968782, 2130968786, 2130968787, 2130968790, 2130968791, 2130968792, 2130968794, 2130968795,
            2130968796, 2130968797, 2130968798, 2130968799, 2130968800, 2130968805, 2130968806, 2130968807, 2130968809,
            2130968825, 2130968826, 2130968827, 2130968828, 2130968829, 2130968830, 2130968831, 2130969076, 2130969198,
            2130969230, 2130969248, 2130969254, 2130969712, 2130969742, 2130969753, 2130969772, 2130969962, 2130969977
    };
    public static int[] styleable11 = new int[]{//7
            2130968780, 2130968801, 2130968802, 2130968803, 2130969739, 2130969785, 2130969787
    };
    public static int[] styleable12 = new int[]{ //5
            2130969268, 2130969271, 2130969273, 2130969275, 2130969276
    };
    public static int[] styleable13 = new int[]{ //2
            2130968821, 2130968824
    };
    public static int[] styleable14 = new int[]{ //3
            2130968822, 2130969493, 2130969740
    };
    public static int[] styleable15 = new int[]{//33
            2130968837, 2130968838, 2130968839, 2130968840, 2130968841, 2130968842, 2130968956,
            2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109,
            2130969110, 2130969111, 2130969123, 2130969200, 2130969527, 2130969719, 2130969721, 2130969834, 2130969845,
            2130969847, 2130970012, 2130970014, 2130970015, 2130970022, 2130970023, 2130970026, 2130970029
    };
    /**
     * With two entries, only ids 0 and 1 are in range. An unset id field reads its first entry.
     */
    public static int[] styleable16 = new int[]{ //2
            2130969344, 2130969345
    };
    public static int[] styleable17 = new int[]{ //3
            2130968665, 2130969634, 2130969641
    };
    public static int[] styleable18 = new int[]{
            2130968836, 2130969056, 2130969113, 2130969114, 2130969230, 2130969772, 2130969777
    };
    public static int[] styleable19 = new int[]{//2
            2130968690, 2130968691
    };
    public static int[] styleable20 = new int[]{ //17
            16842766, 2130968665, 2130968666, 2130968707, 2130969056, 2130969076, 2130969131,
            2130969132, 2130969230, 2130969246, 2130969526, 2130969685, 2130969712, 2130969742, 2130969753, 2130969772,
            2130970087
    };
    /**
     * A single entry, so only position 0 is valid. Any id field left at its default of 0 reads it,
     * and any positive id throws ArrayIndexOutOfBoundsException. The same value also sits at
     * position 0 of styleable19.
     */
    public static int[] styleable21 = new int[]{ //1
            2130968690
    };
    public static int[] styleable22 = new int[]{
            2130968665, 2130969455, 2130969457, 2130969458, 2130969459
    };
    public static int[] styleable23 = new int[]{
            2130969241, 2130969417
    };
    public static int[] styleable24 = new int[]{
            2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184,
            2130969185, 2130969186
    };
    /**
     * Three entries, so ids 0 through 2 apply. The two smaller values come first, keeping the
     * ascending order used throughout.
     */
    public static int[] styleable25 = new int[]{
            16843017, 16843264, 2130969202
    };
    public static int[] styleable26 = new int[]{
            2130969455, 2130969457, 2130969458, 2130969459, 2130969634, 2130969636, 2130969637,
            2130969639, 2130969641
    };
    public static int[] styleable27 = new int[]{
            2130969267, 2130969274, 2130970060, 2130970062, 2130970063
    };
    public static int[] styleable28 = new int[]{
            2130969858
    };
    public static int[] styleable29 = new int[]{
            2130969830
    };
    public static int[] styleable30 = new int[]{ //2
            2130969538, 2130969686
    };
    public static int[] styleable31 = new int[]{
            2130968923, 2130968924, 2130968939, 2130969272, 2130969276, 2130969540, 2130969769
    };
    public static int[] styleable32 = new int[]{
            2130968658, 2130968659, 2130968660, 2130968661, 2130968665
    };
    public static int[] styleable33 = new int[]{
            2130969460, 2130969461, 2130969462, 2130969463, 2130969464, 2130969465
    };
    public static int[] styleable34 = new int[]{
            16843296, 16843916, 2130969046, 2130969780, 2130969781, 2130969782, 2130969783
    };
    public static int[] styleable35 = new int[]{
            16842964, 16843014, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968665,
            2130968666, 2130968967, 2130969056, 2130969247, 2130969249, 2130969251, 2130969252, 2130969255, 2130969256,
            2130969623, 2130969712, 2130969729, 2130969730, 2130969731, 2130969732, 2130969742, 2130969753, 2130969836,
            2130969837, 2130970028
    };
    /**
     * Shares its first two entries with styleable38 at positions 0 and 1. It also holds the value
     * 2130969280 at position 3, exactly as styleable38 does. The entries at position 2 differ, so
     * an id of 2 gives a different result depending on which of the two arrays is read.
     */
    public static int[] styleable36 = new int[]{
            16842766, 16843027, 2130968740, 2130969280, 2130969626, 2130969630, 2130969742,
            2130969753
    };
    /**
     * Holds the same two values as styleable58, but the two are separate objects. Writing
     * styleable37[0] leaves styleable58[0] unchanged.
     */
    public static int[] styleable37 = new int[]{
            2130969406, 2130969407
    };
    public static int[] styleable38 = new int[]{
            16842766, 16843027, 2130968779, 2130969280, 2130969739, 2130969742, 2130969753,
            2130969787
    };
    public static int[] styleable39 = new int[]{
            16843277, 2130968665, 2130968995, 2130968996, 2130968997, 2130968998, 2130969612,
            2130969697, 2130970132, 2130970133, 2130970134
    };
    public static int[] styleable40 = new int[]{
            16843191, 16843192, 16843193, 16843194, 2130969289, 2130969303, 2130969304, 2130969311,
            2130969312, 2130969317
    };
    public static int[] styleable41 = new int[]{
            16843237, 2130968755, 2130968781, 2130968783, 2130968784, 2130968785, 2130968786,
            2130969712, 2130969742, 2130969753, 2130969825, 2130969836, 2130969837
    };
    public static int[] styleable42 = new int[]{
            16843015, 2130968732, 2130968734, 2130968736, 2130968737, 2130968743, 2130968771,
            2130968788, 2130969079, 2130969086, 2130969712, 2130970089
    };
    public static int[] styleable43 = new int[]{
            2130969826, 2130969827
    };
    public static int[] styleable44 = new int[]{
            2130969020, 2130969022, 2130969023, 2130969025, 2130969332
    };
    public static int[] styleable45 = new int[]{
            2130968743, 2130969712, 2130970089
    };
    /**
     * Holds only the pair 2130969742 and 2130969753, at positions 0 and 1. The same pair sits at
     * positions 15 and 16 in styleable55. This is why an id reads the right entry only when used
     * with the array it was counted for.
     */
    public static int[] styleable46 = new int[]{
            2130969742, 2130969753
    };
    public static int[] styleable47 = new int[]{
            2130968994, 2130969835
    };
    public static int[] styleable48 = new int[]{
            2130969987, 2130969988, 2130969989, 2130969990, 2130970049, 2130970050, 2130970051
    };
    /**
     * The values 16844159 and 2130969416 sit at positions 2 and 4 here. In styleable50 the same
     * two values sit at positions 1 and 2, so one id field cannot serve both arrays.
     */
    public static int[] styleable49 = new int[]{ //5
            16843958, 16844144, 16844159, 2130969198, 2130969416
    };
    public static int[] styleable50 = new int[]{
            16842804, 16844159, 2130969416
    };
    public static int[] styleable51 = new int[]{
            2130968665, 2130968823, 2130969321
    };
    public static int[] styleable52 = new int[]{ //7
            2130969449, 2130969451, 2130969605, 2130969742, 2130969753, 2130969846, 2130970013
    };
    public static int[] styleable53 = new int[]{
            16843093, 16843097, 16843173, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095,
            2130969098, 2130969112, 2130969456, 2130969742
    };
    public static int[] styleable54 = new int[]{
            2130968614, 2130968665, 2130969056, 2130969242, 2130969243, 2130969250, 2130969287,
            2130969288, 2130969290, 2130969293, 2130969295, 2130969296, 2130969300, 2130969301, 2130969302, 2130969314,
            2130969315, 2130969316, 2130969317, 2130969325, 2130969326, 2130969329, 2130969531, 2130969533
    };
    public static int[] styleable55 = new int[]{ //18
            2130968835, 2130968948, 2130969090, 2130969097, 2130969099, 2130969100, 2130969222,
            2130969223, 2130969298, 2130969310, 2130969535, 2130969634, 2130969639, 2130969641, 2130969722, 2130969742,
            2130969753, 2130969843
    };
    /**
     * Holds 38 entries with positions 0 through 37: four smaller values first, then 34 larger ones
     * in ascending order.
     */
    public static int[] styleable56 = new int[]{
            16842931, 16842964, 16842973, 16843039, 2130968710, 2130969022, 2130969023, 2130969044,
            2130969056, 2130969072, 2130969222, 2130969288, 2130969291, 2130969294, 2130969295, 2130969296, 2130969297,
            2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969313,
            2130969315, 2130969317, 2130969318, 2130969533, 2130969742, 2130969753, 2130969819, 2130969839, 2130969840,
            2130969841, 2130969842, 2130970039
    };
    /**
     * A single entry, so only position 0 is valid. The same value also appears at position 4 of
     * styleable36.
     */
    public static int[] styleable57 = new int[]{ //1
            2130969626
    };
    public static int[] styleable58 = new int[]{ //2
            2130969406, 2130969407
    };
    public static int[] styleable59 = new int[]{ //1
            2130969493
    };
    public static int[] styleable60 = new int[]{ //2
            2130969541, 2130970092
    };
    public static int[] styleable61 = new int[]{ //1
            2130969281
    };
    public static int[] styleable62 = new int[]{ //1
            2130968699
    };
    /**
     * The count comment of 20 matches the rows of eight, nine and three entries. Positions run 0
     * through 19.
     */
    public static int[] styleable63 = new int[]{//20
            16842804, 16843039, 16843087, 16843088, 2130968618, 2130968665, 2130969000, 2130969002,
            2130969056, 2130969073, 2130969201, 2130969231, 2130969412, 2130969413, 2130969605, 2130969820, 2130969836,
            2130969837, 2130969959, 2130970011
    };
    /**
     * Holds 31 entries with positions 0 through 30. The first seven are the smaller values, so the
     * first larger value is at position 7.
     */
    public static int[] styleable64 = new int[]{
            16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968635,
            2130968636, 2130968648, 2130968655, 2130968665, 2130968825, 2130968913, 2130968922, 2130969001, 2130969027,
            2130969207, 2130969222, 2130969231, 2130969257, 2130969337, 2130969693, 2130969694, 2130969723, 2130969724,
            2130969725, 2130969844, 2130969854, 2130970088, 2130970101
    };
    public static int[] styleable65 = new int[]{ //10
            2130968962, 2130968963, 2130968964, 2130968965, 2130968966, 2130968968, 2130968969,
            2130968970, 2130968971, 2130968972
    };
    public static int[] styleable66 = new int[]{ //11
            2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954, 2130968955,
            2130969742, 2130969753, 2130969836, 2130969837
    };
    public static int[] styleable67 = new int[]{ //8
            16843039, 16843040, 16843840, 2130968665, 2130968692, 2130968961, 2130969742, 2130969753
    };
    /**
     * Holds 42 entries with positions 0 through 41. Ids from 42 upward need a longer array, such
     * as styleable10 or styleable76.
     */
    public static int[] styleable68 = new int[]{
            16842766, 16842788, 16842948, 16843078, 16843486, 16843487, 2130968772, 2130968957,
            2130969220, 2130969221, 2130969324, 2130969327, 2130969542, 2130969984, 2130969985, 2130969986, 2130969991,
            2130969992, 2130969993, 2130969997, 2130969998, 2130969999, 2130970000, 2130970001, 2130970005, 2130970006,
            2130970007, 2130970008, 2130970044, 2130970045, 2130970046, 2130970048, 2130970052, 2130970053, 2130970054,
            2130970055, 2130970056, 2130970057, 2130970058, 2130970059, 2130970061, 2130970063
    };
    public static int[] styleable69 = new int[]{ //4
            2130969790, 2130969791, 2130969792, 2130969793
    };
    public static int[] styleable70 = new int[]{ //10
            16843039, 2130968612, 2130968638, 2130968662, 2130968665, 2130968666, 2130969056,
            2130969522, 2130969742, 2130969753
    };
    public static int[] styleable71 = new int[]{
            2130970117
    };
    public static int[] styleable72 = new int[]{
            2130970089
    };
    public static int[] styleable73 = new int[]{ //3
            16842754, 16842994, 16843087
    };
    /**
     * Holds 27 entries with positions 0 through 26. Inserting into this run of closely spaced
     * values would shift every later position, as described for the first array.
     */
    public static int[] styleable74 = new int[]{
            2130969868, 2130969869, 2130969870, 2130969871, 2130969872, 2130969873, 2130969874,
            2130969875, 2130969876, 2130969877, 2130969878, 2130969879, 2130969880, 2130969881, 2130969882, 2130969883,
            2130969884, 2130969885, 2130969886, 2130969887, 2130969888, 2130969889, 2130969891, 2130969892, 2130969894,
            2130969895, 2130969896
    };
    public static int[] styleable75 = new int[]{ //1
            2130969967
    };
    /**
     * The longest array in the class, at 75 entries with positions 0 through 74. It is the only
     * one that every id value in the class fits, including the maximum of 74. Seven smaller values
     * lead, so the first larger value is at position 7.
     */
    public static int[] styleable76 = new int[]{
            16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968715,
            2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722, 2130968723, 2130968724,
            2130968725, 2130968973, 2130968974, 2130968975, 2130968976, 2130968977, 2130968978, 2130968981, 2130968982,
            2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969080,
            2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969087, 2130969088, 2130969096, 2130969225,
            2130969226, 2130969227, 2130969228, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969645,
            2130969646, 2130969647, 2130969648, 2130969649, 2130969660, 2130969661, 2130969662, 2130969681, 2130969682,
            2130969683, 2130969742, 2130969753, 2130969812, 2130969813, 2130969814, 2130969815, 2130969816, 2130969817,
            2130969818, 2130969851, 2130969852, 2130969853
    };
    public static int[] styleable77 = new int[]{ //3
            16842804, 2130969074, 2130969075
    };
    /**
     * The last array, with nine entries at positions 0 through 8. Its final entry, 2130969771, is
     * at position 8, and the larger value 2130968665 is at position 7.
     */
    public static int[] styleable78 = new int[]{//9
            16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968665,
            2130969771
    };
}
