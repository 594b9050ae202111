/*
 * Holds integer resource ids as public static final int constants for other code to read; it has
 * no methods and no mutable state, so reading a field only ever yields a fixed number. The first
 * block assigns literal integers to names built from a case word, a letter and an optional digit
 * suffix. The second block copies values from the imported R class, mostly from its id group,
 * under the names the rest of the code reads. No call order is needed: the literal fields are
 * compile-time constants, and the copied fields are set once when the class initializes.
 */
package app.resources;

import com.selbero.azimov.R;

/*
* IDs to access the resources of the app.
*/
final public class ResourceIds
{
    /**
     * Each letter group holds a bare name plus digit-suffixed variants. Every field in this block
     * is a static final int with a literal initializer, so Java treats it as a constant variable
     * and copies the number into each class that reads it at compile time. Editing a value here
     * therefore reaches callers only after they are recompiled. Unlike the second block, these
     * numbers are fixed in source and do not follow any change in the imported R class.
     */
    final static public int resIdUpperA = 2131296406;
    /**
     * Within a group the values rise with the suffix, and the bare name is the lowest. For
     * example, resIdUpperA = 2131296406 sits below resIdUpperA0 = 2131296566, which is below
     * resIdUpperA1 = 2131296669, up to resIdUpperA6 = 2131297386. The same rising order holds in
     * every group of this block.
     */
    final static public int resIdUpperA0 = 2131296566;
    final static public int resIdUpperA1 = 2131296669;
    final static public int resIdUpperA2 = 2131296768;
    final static public int resIdUpperA3 = 2131296876;
    final static public int resIdUpperA4 = 2131297061;
    final static public int resIdUpperA5 = 2131297232;
    final static public int resIdUpperA6 = 2131297386;

    /**
     * Across letters, the same position in each group keeps rising from A to Z. Here resIdUpperB =
     * 2131296409 lies above resIdUpperA = 2131296406, and resIdUpperB0 = 2131296567 lies above
     * resIdUpperA0 = 2131296566. Gaps between neighbours vary, from 1 up to more than 100, so no
     * value can be derived from another by a fixed step.
     */
    final static public int resIdUpperB = 2131296409;
    final static public int resIdUpperB0 = 2131296567;
    final static public int resIdUpperB1 = 2131296670;
    final static public int resIdUpperB2 = 2131296769;
    final static public int resIdUpperB3 = 2131296903;
    final static public int resIdUpperB4 = 2131297067;
    final static public int resIdUpperB5 = 2131297253;
    final static public int resIdUpperB6 = 2131297390;

    final static public int resIdUpperC = 2131296410;
    final static public int resIdUpperC0 = 2131296572;
    final static public int resIdUpperC1 = 2131296671;
    final static public int resIdUpperC2 = 2131296770;
    final static public int resIdUpperC3 = 2131296905;
    final static public int resIdUpperC4 = 2131297068;
    final static public int resIdUpperC5 = 2131297260;
    final static public int resIdUpperC6 = 2131297391;

    final static public int resIdUpperD = 2131296411;
    final static public int resIdUpperD0 = 2131296574;
    final static public int resIdUpperD1 = 2131296672;
    final static public int resIdUpperD2 = 2131296773;
    final static public int resIdUpperD3 = 2131296906;
    final static public int resIdUpperD4 = 2131297069;
    final static public int resIdUpperD5 = 2131297264;
    final static public int resIdUpperD6 = 2131297392;

    final static public int resIdUpperE = 2131296412;
    final static public int resIdUpperE0 = 2131296575;
    final static public int resIdUpperE1 = 2131296673;
    final static public int resIdUpperE2 = 2131296781;
    final static public int resIdUpperE3 = 2131296907;
    final static public int resIdUpperE4 = 2131297070;
    final static public int resIdUpperE5 = 2131297265;
    final static public int resIdUpperE6 = 2131297393;

    final static public int resIdUpperF = 2131296413;
    final static public int resIdUpperF0 = 2131296576;
    final static public int resIdUpperF1 = 2131296674;
    final static public int resIdUpperF2 = 2131296782;
    final static public int resIdUpperF3 = 2131296908;
    final static public int resIdUpperF4 = 2131297071;
    final static public int resIdUpperF5 = 2131297266;
    final static public int resIdUpperF6 = 2131297395;

    final static public int resIdUpperG = 2131296414;
    final static public int resIdUpperG0 = 2131296577;
    final static public int resIdUpperG1 = 2131296675;
    final static public int resIdUpperG2 = 2131296784;
    final static public int resIdUpperG3 = 2131296909;
    final static public int resIdUpperG4 = 2131297072;
    final static public int resIdUpperG5 = 2131297267;
    final static public int resIdUpperG6 = 2131297398;

    final static public int resIdUpperH = 2131296415;
    final static public int resIdUpperH0 = 2131296578;
    final static public int resIdUpperH1 = 2131296676;
    final static public int resIdUpperH2 = 2131296785;
    final static public int resIdUpperH3 = 2131296910;
    final static public int resIdUpperH4 = 2131297073;
    final static public int resIdUpperH5 = 2131297268;
    final static public int resIdUpperH6 = 2131297401;

    final static public int resIdUpperI = 2131296416;
    final static public int resIdUpperI0 = 2131296580;
    final static public int resIdUpperI1 = 2131296677;
    final static public int resIdUpperI2 = 2131296786;
    final static public int resIdUpperI3 = 2131296911;
    final static public int resIdUpperI4 = 2131297074;
    final static public int resIdUpperI5 = 2131297269;
    final static public int resIdUpperI6 = 2131297402;

    final static public int resIdUpperJ = 2131296418;
    final static public int resIdUpperJ0 = 2131296581;
    final static public int resIdUpperJ1 = 2131296678;
    final static public int resIdUpperJ2 = 2131296789;
    final static public int resIdUpperJ3 = 2131296912;
    final static public int resIdUpperJ4 = 2131297075;
    final static public int resIdUpperJ5 = 2131297271;
    final static public int resIdUpperJ6 = 2131297403;

    final static public int resIdUpperK = 2131296419;
    final static public int resIdUpperK0 = 2131296590;
    final static public int resIdUpperK1 = 2131296679;
    final static public int resIdUpperK2 = 2131296790;
    final static public int resIdUpperK3 = 2131296913;
    final static public int resIdUpperK4 = 2131297076;
    final static public int resIdUpperK5 = 2131297272;
    final static public int resIdUpperK6 = 2131297410;

    final static public int resIdUpperL = 2131296421;
    final static public int resIdUpperL0 = 2131296591;
    final static public int resIdUpperL1 = 2131296681;
    final static public int resIdUpperL2 = 2131296796;
    final static public int resIdUpperL3 = 2131296914;
    final static public int resIdUpperL4 = 2131297077;
    final static public int resIdUpperL5 = 2131297277;
    final static public int resIdUpperL6 = 2131297411;

    final static public int resIdUpperM = 2131296424;
    final static public int resIdUpperM0 = 2131296592;
    final static public int resIdUpperM1 = 2131296682;
    final static public int resIdUpperM2 = 2131296800;
    final static public int resIdUpperM3 = 2131296915;
    final static public int resIdUpperM4 = 2131297078;
    final static public int resIdUpperM5 = 2131297278;
    final static public int resIdUpperM6 = 2131297413;

    final static public int resIdUpperN = 2131296430;
    final static public int resIdUpperN0 = 2131296593;
    final static public int resIdUpperN1 = 2131296684;
    final static public int resIdUpperN2 = 2131296803;
    final static public int resIdUpperN3 = 2131296916;
    final static public int resIdUpperN4 = 2131297079;
    final static public int resIdUpperN5 = 2131297281;
    final static public int resIdUpperN6 = 2131297414;

    final static public int resIdUpperO = 2131296431;
    final static public int resIdUpperO0 = 2131296595;
    final static public int resIdUpperO1 = 2131296685;
    final static public int resIdUpperO2 = 2131296804;
    final static public int resIdUpperO3 = 2131296917;
    final static public int resIdUpperO4 = 2131297082;
    final static public int resIdUpperO5 = 2131297283;
    final static public int resIdUpperO6 = 2131297417;

    final static public int resIdUpperP = 2131296432;
    final static public int resIdUpperP0 = 2131296597;
    final static public int resIdUpperP1 = 2131296686;
    final static public int resIdUpperP2 = 2131296805;
    final static public int resIdUpperP3 = 2131296918;
    final static public int resIdUpperP4 = 2131297084;
    final static public int resIdUpperP5 = 2131297290;
    final static public int resIdUpperP6 = 2131297419;

    /**
     * The Q group follows the same layout as A through P: a bare name and suffixes 0 to 6. Its
     * values stay inside the bands of the upper-case groups, for example resIdUpperQ0 = 2131296598
     * between resIdUpperP0 = 2131296597 and resIdUpperR0 = 2131296600.
     */
    final static public int resIdUpperQ = 2131296438;
    final static public int resIdUpperQ0 = 2131296598;
    final static public int resIdUpperQ1 = 2131296687;
    final static public int resIdUpperQ2 = 2131296808;
    final static public int resIdUpperQ3 = 2131296922;
    final static public int resIdUpperQ4 = 2131297089;
    final static public int resIdUpperQ5 = 2131297299;
    final static public int resIdUpperQ6 = 2131297428;

    final static public int resIdUpperR = 2131296440;
    final static public int resIdUpperR0 = 2131296600;
    final static public int resIdUpperR1 = 2131296688;
    final static public int resIdUpperR2 = 2131296810;
    final static public int resIdUpperR3 = 2131296960;
    final static public int resIdUpperR4 = 2131297092;
    final static public int resIdUpperR5 = 2131297310;
    /**
     * resIdUpperR6 = 2131297432 is the largest value in the literal block. Suffix 6 is the highest
     * upper-case band, and R is the last upper-case letter that has a 6 variant.
     */
    final static public int resIdUpperR6 = 2131297432;

    /**
     * From S through Z the upper-case groups end at suffix 5 and have no 6 field, while A through
     * R and every lower-case group run to 6. Code that builds names or loops over suffixes for
     * these letters must treat S to Z as one step shorter.
     */
    final static public int resIdUpperS = 2131296442;
    final static public int resIdUpperS0 = 2131296604;
    final static public int resIdUpperS1 = 2131296689;
    final static public int resIdUpperS2 = 2131296811;
    final static public int resIdUpperS3 = 2131296961;
    final static public int resIdUpperS4 = 2131297093;
    /**
     * resIdUpperS5 = 2131297311 closes the S group. The next upper-case band-5 value, resIdUpperT5
     * = 2131297313, continues the rising order.
     */
    final static public int resIdUpperS5 = 2131297311;

    final static public int resIdUpperT = 2131296450;
    final static public int resIdUpperT0 = 2131296605;
    final static public int resIdUpperT1 = 2131296690;
    final static public int resIdUpperT2 = 2131296812;
    final static public int resIdUpperT3 = 2131296963;
    final static public int resIdUpperT4 = 2131297105;
    final static public int resIdUpperT5 = 2131297313;

    final static public int resIdUpperU = 2131296451;
    final static public int resIdUpperU0 = 2131296608;
    final static public int resIdUpperU1 = 2131296691;
    final static public int resIdUpperU2 = 2131296813;
    final static public int resIdUpperU3 = 2131296964;
    final static public int resIdUpperU4 = 2131297106;
    final static public int resIdUpperU5 = 2131297314;

    final static public int resIdUpperV = 2131296456;
    final static public int resIdUpperV0 = 2131296612;
    final static public int resIdUpperV1 = 2131296692;
    final static public int resIdUpperV2 = 2131296814;
    final static public int resIdUpperV3 = 2131296965;
    final static public int resIdUpperV4 = 2131297107;
    final static public int resIdUpperV5 = 2131297317;

    final static public int resIdUpperW = 2131296461;
    final static public int resIdUpperW0 = 2131296613;
    final static public int resIdUpperW1 = 2131296693;
    final static public int resIdUpperW2 = 2131296815;
    final static public int resIdUpperW3 = 2131296966;
    final static public int resIdUpperW4 = 2131297108;
    final static public int resIdUpperW5 = 2131297322;

    final static public int resIdUpperX = 2131296473;
    final static public int resIdUpperX0 = 2131296614;
    final static public int resIdUpperX1 = 2131296694;
    final static public int resIdUpperX2 = 2131296818;
    final static public int resIdUpperX3 = 2131296982;
    final static public int resIdUpperX4 = 2131297111;
    final static public int resIdUpperX5 = 2131297328;

    final static public int resIdUpperY = 2131296475;
    final static public int resIdUpperY0 = 2131296617;
    final static public int resIdUpperY1 = 2131296695;
    final static public int resIdUpperY2 = 2131296822;
    final static public int resIdUpperY3 = 2131296983;
    final static public int resIdUpperY4 = 2131297113;
    final static public int resIdUpperY5 = 2131297330;

    /**
     * The Z group is the last upper-case group. Its bare value 2131296481 is the top of the
     * upper-case bare band, and its suffixed values close each of bands 0 to 5.
     */
    final static public int resIdUpperZ = 2131296481;
    final static public int resIdUpperZ0 = 2131296618;
    final static public int resIdUpperZ1 = 2131296696;
    final static public int resIdUpperZ2 = 2131296823;
    final static public int resIdUpperZ3 = 2131296984;
    final static public int resIdUpperZ4 = 2131297124;
    /**
     * resIdUpperZ5 = 2131297331 is the highest band-5 value. It sits one below resIdLowerA6 =
     * 2131297332, so the upper-case band 5 ends right where the lower-case band 6 begins.
     */
    final static public int resIdUpperZ5 = 2131297331;

    /**
     * The lower-case groups interleave with the upper-case ones band by band. All lower-case bare
     * values come first, then the upper-case bare values, then lower-case band 0, upper-case band
     * 0, and so on up to band 6. resIdLowerA = 2131296304 is the smallest value in the block.
     * Because the order is strict everywhere, no two literal fields share a value.
     */
    final static public int resIdLowerA = 2131296304;
    /**
     * Lower-case band 0 runs from resIdLowerA0 = 2131296484 to resIdLowerZ0 = 2131296558. It
     * starts just above resIdUpperZ = 2131296481 and ends below resIdUpperA0 = 2131296566, which
     * keeps the bands from overlapping.
     */
    final static public int resIdLowerA0 = 2131296484;
    final static public int resIdLowerA1 = 2131296620;
    final static public int resIdLowerA2 = 2131296698;
    final static public int resIdLowerA3 = 2131296828;
    final static public int resIdLowerA4 = 2131296992;
    final static public int resIdLowerA5 = 2131297125;
    /**
     * The lower-case band 6 runs from 2131297332 here to resIdLowerZ6 = 2131297383. The upper-case
     * band 6 then starts at resIdUpperA6 = 2131297386.
     */
    final static public int resIdLowerA6 = 2131297332;

    final static public int resIdLowerB = 2131296313;
    final static public int resIdLowerB0 = 2131296488;
    final static public int resIdLowerB1 = 2131296621;
    final static public int resIdLowerB2 = 2131296699;
    final static public int resIdLowerB3 = 2131296829;
    final static public int resIdLowerB4 = 2131296993;
    final static public int resIdLowerB5 = 2131297128;
    final static public int resIdLowerB6 = 2131297333;

    final static public int resIdLowerC = 2131296317;
    final static public int resIdLowerC0 = 2131296491;
    final static public int resIdLowerC1 = 2131296622;
    final static public int resIdLowerC2 = 2131296700;
    final static public int resIdLowerC3 = 2131296831;
    final static public int resIdLowerC4 = 2131296998;
    final static public int resIdLowerC5 = 2131297129;
    final static public int resIdLowerC6 = 2131297334;

    final static public int resIdLowerD = 2131296322;
    final static public int resIdLowerD0 = 2131296493;
    final static public int resIdLowerD1 = 2131296623;
    final static public int resIdLowerD2 = 2131296701;
    final static public int resIdLowerD3 = 2131296832;
    final static public int resIdLowerD4 = 2131297003;
    final static public int resIdLowerD5 = 2131297130;
    final static public int resIdLowerD6 = 2131297335;

    final static public int resIdLowerE = 2131296330;
    final static public int resIdLowerE0 = 2131296507;
    final static public int resIdLowerE1 = 2131296624;
    final static public int resIdLowerE2 = 2131296702;
    final static public int resIdLowerE3 = 2131296833;
    final static public int resIdLowerE4 = 2131297014;
    final static public int resIdLowerE5 = 2131297138;
    final static public int resIdLowerE6 = 2131297336;

    final static public int resIdLowerF = 2131296331;
    final static public int resIdLowerF0 = 2131296508;
    final static public int resIdLowerF1 = 2131296625;
    final static public int resIdLowerF2 = 2131296704;
    final static public int resIdLowerF3 = 2131296838;
    final static public int resIdLowerF4 = 2131297015;
    final static public int resIdLowerF5 = 2131297153;
    final static public int resIdLowerF6 = 2131297337;

    final static public int resIdLowerG = 2131296333;
    final static public int resIdLowerG0 = 2131296517;
    final static public int resIdLowerG1 = 2131296626;
    final static public int resIdLowerG2 = 2131296705;
    final static public int resIdLowerG3 = 2131296842;
    final static public int resIdLowerG4 = 2131297019;
    final static public int resIdLowerG5 = 2131297154;
    final static public int resIdLowerG6 = 2131297348;

    final static public int resIdLowerH = 2131296351;
    final static public int resIdLowerH0 = 2131296518;
    final static public int resIdLowerH1 = 2131296633;
    final static public int resIdLowerH2 = 2131296706;
    final static public int resIdLowerH3 = 2131296843;
    final static public int resIdLowerH4 = 2131297023;
    final static public int resIdLowerH5 = 2131297155;
    final static public int resIdLowerH6 = 2131297349;

    final static public int resIdLowerI = 2131296354;
    final static public int resIdLowerI0 = 2131296519;
    final static public int resIdLowerI1 = 2131296636;
    final static public int resIdLowerI2 = 2131296713;
    final static public int resIdLowerI3 = 2131296844;
    final static public int resIdLowerI4 = 2131297024;
    final static public int resIdLowerI5 = 2131297171;
    final static public int resIdLowerI6 = 2131297352;

    final static public int resIdLowerJ = 2131296356;
    final static public int resIdLowerJ0 = 2131296520;
    final static public int resIdLowerJ1 = 2131296637;
    final static public int resIdLowerJ2 = 2131296725;
    final static public int resIdLowerJ3 = 2131296845;
    final static public int resIdLowerJ4 = 2131297026;
    final static public int resIdLowerJ5 = 2131297172;
    final static public int resIdLowerJ6 = 2131297353;

    final static public int resIdLowerK = 2131296364;
    final static public int resIdLowerK0 = 2131296521;
    final static public int resIdLowerK1 = 2131296638;
    final static public int resIdLowerK2 = 2131296726;
    final static public int resIdLowerK3 = 2131296846;
    final static public int resIdLowerK4 = 2131297029;
    final static public int resIdLowerK5 = 2131297188;
    final static public int resIdLowerK6 = 2131297356;

    final static public int resIdLowerL = 2131296365;
    final static public int resIdLowerL0 = 2131296522;
    final static public int resIdLowerL1 = 2131296641;
    final static public int resIdLowerL2 = 2131296730;
    final static public int resIdLowerL3 = 2131296847;
    final static public int resIdLowerL4 = 2131297030;
    final static public int resIdLowerL5 = 2131297189;
    final static public int resIdLowerL6 = 2131297358;

    final static public int resIdLowerM = 2131296366;
    final static public int resIdLowerM0 = 2131296523;
    final static public int resIdLowerM1 = 2131296643;
    final static public int resIdLowerM2 = 2131296738;
    final static public int resIdLowerM3 = 2131296852;
    final static public int resIdLowerM4 = 2131297031;
    final static public int resIdLowerM5 = 2131297190;
    final static public int resIdLowerM6 = 2131297359;

    final static public int resIdLowerN = 2131296367;
    final static public int resIdLowerN0 = 2131296525;
    final static public int resIdLowerN1 = 2131296644;
    final static public int resIdLowerN2 = 2131296739;
    final static public int resIdLowerN3 = 2131296854;
    final static public int resIdLowerN4 = 2131297032;
    final static public int resIdLowerN5 = 2131297192;
    final static public int resIdLowerN6 = 2131297360;

    final static public int resIdLowerO = 2131296368;
    final static public int resIdLowerO0 = 2131296526;
    final static public int resIdLowerO1 = 2131296656;
    final static public int resIdLowerO2 = 2131296740;
    final static public int resIdLowerO3 = 2131296858;
    final static public int resIdLowerO4 = 2131297034;
    final static public int resIdLowerO5 = 2131297195;
    final static public int resIdLowerO6 = 2131297362;

    final static public int resIdLowerP = 2131296372;
    final static public int resIdLowerP0 = 2131296527;
    final static public int resIdLowerP1 = 2131296657;
    final static public int resIdLowerP2 = 2131296741;
    final static public int resIdLowerP3 = 2131296859;
    final static public int resIdLowerP4 = 2131297036;
    final static public int resIdLowerP5 = 2131297197;
    final static public int resIdLowerP6 = 2131297364;

    final static public int resIdLowerQ = 2131296375;
    final static public int resIdLowerQ0 = 2131296528;
    final static public int resIdLowerQ1 = 2131296658;
    final static public int resIdLowerQ2 = 2131296749;
    final static public int resIdLowerQ3 = 2131296860;
    final static public int resIdLowerQ4 = 2131297038;
    final static public int resIdLowerQ5 = 2131297198;
    final static public int resIdLowerQ6 = 2131297365;

    final static public int resIdLowerR = 2131296376;
    final static public int resIdLowerR0 = 2131296529;
    final static public int resIdLowerR1 = 2131296659;
    final static public int resIdLowerR2 = 2131296750;
    final static public int resIdLowerR3 = 2131296861;
    final static public int resIdLowerR4 = 2131297040;
    final static public int resIdLowerR5 = 2131297201;
    final static public int resIdLowerR6 = 2131297366;

    /**
     * The S group in lower case keeps a 6 variant, resIdLowerS6 = 2131297368, unlike the
     * upper-case S group. The two cases do not have the same set of names.
     */
    final static public int resIdLowerS = 2131296379;
    final static public int resIdLowerS0 = 2131296530;
    final static public int resIdLowerS1 = 2131296660;
    final static public int resIdLowerS2 = 2131296752;
    final static public int resIdLowerS3 = 2131296862;
    final static public int resIdLowerS4 = 2131297041;
    final static public int resIdLowerS5 = 2131297202;
    final static public int resIdLowerS6 = 2131297368;

    final static public int resIdLowerT = 2131296380;
    final static public int resIdLowerT0 = 2131296540;
    final static public int resIdLowerT1 = 2131296661;
    final static public int resIdLowerT2 = 2131296754;
    final static public int resIdLowerT3 = 2131296863;
    final static public int resIdLowerT4 = 2131297042;
    final static public int resIdLowerT5 = 2131297208;
    final static public int resIdLowerT6 = 2131297369;

    final static public int resIdLowerU = 2131296385;
    final static public int resIdLowerU0 = 2131296541;
    final static public int resIdLowerU1 = 2131296662;
    final static public int resIdLowerU2 = 2131296755;
    final static public int resIdLowerU3 = 2131296867;
    final static public int resIdLowerU4 = 2131297043;
    final static public int resIdLowerU5 = 2131297209;
    final static public int resIdLowerU6 = 2131297370;

    final static public int resIdLowerV = 2131296386;
    final static public int resIdLowerV0 = 2131296542;
    final static public int resIdLowerV1 = 2131296664;
    final static public int resIdLowerV2 = 2131296756;
    final static public int resIdLowerV3 = 2131296868;
    final static public int resIdLowerV4 = 2131297045;
    final static public int resIdLowerV5 = 2131297210;
    final static public int resIdLowerV6 = 2131297372;

    final static public int resIdLowerW = 2131296390;
    final static public int resIdLowerW0 = 2131296545;
    final static public int resIdLowerW1 = 2131296665;
    final static public int resIdLowerW2 = 2131296757;
    final static public int resIdLowerW3 = 2131296871;
    final static public int resIdLowerW4 = 2131297046;
    final static public int resIdLowerW5 = 2131297211;
    final static public int resIdLowerW6 = 2131297373;

    final static public int resIdLowerX = 2131296401;
    final static public int resIdLowerX0 = 2131296546;
    final static public int resIdLowerX1 = 2131296666;
    final static public int resIdLowerX2 = 2131296758;
    final static public int resIdLowerX3 = 2131296872;
    final static public int resIdLowerX4 = 2131297052;
    final static public int resIdLowerX5 = 2131297214;
    final static public int resIdLowerX6 = 2131297374;

    final static public int resIdLowerY = 2131296402;
    final static public int resIdLowerY0 = 2131296547;
    final static public int resIdLowerY1 = 2131296667;
    final static public int resIdLowerY2 = 2131296759;
    final static public int resIdLowerY3 = 2131296874;
    final static public int resIdLowerY4 = 2131297058;
    final static public int resIdLowerY5 = 2131297217;
    final static public int resIdLowerY6 = 2131297379;

    /**
     * resIdLowerZ = 2131296404 is the largest lower-case bare value and sits two below resIdUpperA
     * = 2131296406, the first upper-case bare value. This is where the lower-case bare band meets
     * the upper-case one.
     */
    final static public int resIdLowerZ = 2131296404;
    final static public int resIdLowerZ0 = 2131296558;
    final static public int resIdLowerZ1 = 2131296668;
    final static public int resIdLowerZ2 = 2131296761;
    final static public int resIdLowerZ3 = 2131296875;
    final static public int resIdLowerZ4 = 2131297059;
    final static public int resIdLowerZ5 = 2131297229;
    /**
     * resIdLowerZ6 = 2131297383 closes the literal lower-case groups. The literal block ends here,
     * and the next block takes its values from the imported class.
     */
    final static public int resIdLowerZ6 = 2131297383;

    // Names that the code reads, on the app's resources.
    public static final int bottomBar = R.id.bottomBar;
    /**
     * Each field from here on copies a static field of the imported R class, chiefly from its id
     * group. A field is a compile-time constant only if the field it copies is one. Otherwise its
     * value is read from that class when this class initializes, and it cannot serve as a case
     * label in a switch.
     */
    public static final int emptyState = R.id.emptyState;
    public static final int emptyView = R.id.emptyView;
    /**
     * empty_view and emptyView read different fields, R.id.empty_view and R.id.emptyView. Despite
     * the similar names they are separate values, and swapping one for the other changes which
     * resource is looked up.
     */
    public static final int empty_view = R.id.empty_view;
    public static final int flipper_container = R.id.flipper_container;
    public static final int headerContainer = R.id.headerContainer;
    /**
     * listView is the only field in this block that takes its value from the platform's
     * android.R.id group rather than from the imported R class. Its name here differs from the
     * source name, list.
     */
    public static final int listView = android.R.id.list;
    public static final int favoriteButton = R.id.favoriteButton;
    public static final int image = R.id.image;
    public static final int imageFrame = R.id.imageFrame;
    public static final int rowContent = R.id.rowContent;
    public static final int rowImage = R.id.rowImage;
    public static final int rowTitle = R.id.rowTitle;
    public static final int subtitle = R.id.subtitle;
    public static final int title = R.id.title;
    public static final int emptyText = R.id.emptyText;
    public static final int emptyDetail = R.id.emptyDetail;
    public static final int emptyImage = R.id.emptyImage;
    public static final int adList = R.id.adList;
    public static final int filterTabs = R.id.filterTabs;
    public static final int discoverImage = R.id.discoverImage;
    public static final int discoverTitle = R.id.discoverTitle;
    public static final int colorStrip = R.id.colorStrip;
    public static final int badgeContainer = R.id.badgeContainer;
    public static final int badgeText = R.id.badgeText;
    public static final int discoverList = R.id.discoverList;
    public static final int locationToggle = R.id.locationToggle;
    public static final int tabTitle = R.id.tabTitle;
    public static final int tabHighlight = R.id.tabHighlight;
    public static final int label = R.id.label;
    public static final int icon = R.id.icon;
    public static final int first_name = R.id.first_name;
    public static final int last_name = R.id.last_name;
    /**
     * content_container reads R.id.content_container, which is a different source field from the
     * one contentContainer reads further down.
     */
    public static final int content_container = R.id.content_container;
    public static final int required_indicator = R.id.required_indicator;
    /**
     * answer_index_tag reads an entry of the same id group as the view names around it. The code
     * here gives it no separate type, so it is an int like every other field.
     */
    public static final int answer_index_tag = R.id.answer_index_tag;
    public static final int map_view = R.id.map_view;
    public static final int favorite = R.id.favorite;
    public static final int chevron = R.id.chevron;
    /**
     * pager and viewPager both read R.id.viewPager and always hold the same number. Code comparing
     * an id against either name gets the same result, and editing one initializer without the
     * other would split them.
     */
    public static final int pager = R.id.viewPager;
    /**
     * tabs and tabStrip both read R.id.tabStrip, so the two names are interchangeable wherever an
     * int id is compared or looked up.
     */
    public static final int tabs = R.id.tabStrip;
    /**
     * viewPager shares its value with pager above. Changing the source field changes both names
     * together.
     */
    public static final int viewPager = R.id.viewPager;
    public static final int rolesAction = R.id.rolesAction;
    /**
     * recyclerView reads R.id.recyclerView, while recycler_view at the end of the block reads
     * R.id.recycler_view. These are two distinct source fields.
     */
    public static final int recyclerView = R.id.recyclerView;
    public static final int headerTitle = R.id.headerTitle;
    public static final int headerCount = R.id.headerCount;
    public static final int menu_settings = R.id.menu_settings;
    /**
     * bottom_bar reads R.id.bottomBar, the same field the first entry of this block reads.
     * bottom_bar and bottomBar are two names for one value.
     */
    public static final int bottom_bar = R.id.bottomBar;
    public static final int profile_tiles = R.id.profile_tiles;
    /**
     * tabStrip holds the same value as tabs. Both follow R.id.tabStrip.
     */
    public static final int tabStrip = R.id.tabStrip;
    public static final int streamList = R.id.streamList;
    public static final int postFab = R.id.postFab;
    /**
     * swipeRefresh reads R.id.swipeRefresh, a different source field from swipe_refresh below,
     * which reads R.id.swipe_refresh.
     */
    public static final int swipeRefresh = R.id.swipeRefresh;
    public static final int streamPlaceholder = R.id.streamPlaceholder;
    public static final int postButton = R.id.postButton;
    public static final int back = R.id.back;
    public static final int qrImage = R.id.qrImage;
    public static final int qrLabel = R.id.qrLabel;
    public static final int scannerInstructions = R.id.scannerInstructions;
    public static final int manualEntryButton = R.id.manualEntryButton;
    public static final int scannerContainer = R.id.scannerContainer;
    /**
     * scanner_container and scannerContainer read two different source fields,
     * R.id.scanner_container and R.id.scannerContainer. They are not aliases of each other.
     */
    public static final int scanner_container = R.id.scanner_container;
    public static final int scanner_title = R.id.scanner_title;
    /**
     * debug_text_color is the only entry here that reads the color group of the imported class
     * instead of its id group. Its int sits beside view ids but comes from a different resource
     * group.
     */
    public static final int debug_text_color = R.color.debug_text_color;
    public static final int triggerTypeGroup = R.id.triggerTypeGroup;
    public static final int sendTriggerButton = R.id.sendTriggerButton;
    public static final int beaconMajorIdText = R.id.beaconMajorIdText;
    public static final int arrivalOption = R.id.arrivalOption;
    public static final int dwellOption = R.id.dwellOption;
    public static final int pollList = R.id.pollList;
    public static final int emptyTitle = R.id.emptyTitle;
    public static final int emptySubtitle = R.id.emptySubtitle;
    public static final int headerImage = R.id.headerImage;
    public static final int hashtag_text = R.id.hashtag_text;
    public static final int menu_post = R.id.menu_post;
    public static final int message_input = R.id.message_input;
    public static final int photo_preview = R.id.photo_preview;
    public static final int add_photo_button = R.id.add_photo_button;
    public static final int hashtag_suggestions = R.id.hashtag_suggestions;
    public static final int clear_photo_button = R.id.clear_photo_button;
    public static final int suggestion_container = R.id.suggestion_container;
    public static final int progress_bar = R.id.progress_bar;
    public static final int messageList = R.id.messageList;
    public static final int sendIcon = R.id.sendIcon;
    public static final int messageInput = R.id.messageInput;
    public static final int sendButton = R.id.sendButton;
    public static final int titleText = R.id.titleText;
    public static final int messageText = R.id.messageText;
    public static final int anonymousCheckbox = R.id.anonymousCheckbox;
    public static final int cancelButton = R.id.cancelButton;
    public static final int emptyIcon = R.id.emptyIcon;
    /**
     * content reads R.id.content from the imported class. It is a separate value from the
     * platform's own android.R.id.content.
     */
    public static final int content = R.id.content;
    public static final int progress = R.id.progress;
    public static final int composeContainer = R.id.composeContainer;
    public static final int streamEndedView = R.id.streamEndedView;
    public static final int rvPushInbox = R.id.rvPushInbox;
    public static final int ivMessageUnread = R.id.ivMessageUnread;
    public static final int tvMessageTitle = R.id.tvMessageTitle;
    public static final int tvMessageTime = R.id.tvMessageTime;
    public static final int tvMessageDescription = R.id.tvMessageDescription;
    /**
     * contentContainer reads R.id.contentContainer, not R.id.content_container, so it and
     * content_container above are separate values.
     */
    public static final int contentContainer = R.id.contentContainer;
    public static final int listContainer = R.id.listContainer;
    public static final int searchText = R.id.searchText;
    public static final int clearButton = R.id.clearButton;
    public static final int searchSelectionContainer = R.id.searchSelectionContainer;
    public static final int searchResultList = R.id.searchResultList;
    public static final int searchInput = R.id.searchInput;
    public static final int searchSelectionScroll = R.id.searchSelectionScroll;
    public static final int venuesMenuItem = R.id.venuesMenuItem;
    public static final int rootContainer = R.id.rootContainer;
    public static final int map_container = R.id.map_container;
    public static final int customMapContainer = R.id.customMapContainer;
    public static final int mapImage = R.id.mapImage;
    public static final int mapPlaceholder = R.id.mapPlaceholder;
    public static final int mapSubtitle = R.id.mapSubtitle;
    public static final int mapFooter = R.id.mapFooter;
    public static final int mapFilterIcon = R.id.mapFilterIcon;
    public static final int mapFilterButton = R.id.mapFilterButton;
    public static final int info_window_image = R.id.info_window_image;
    public static final int info_window_title = R.id.info_window_title;
    public static final int info_window_subtitle = R.id.info_window_subtitle;
    /**
     * videoView reads R.id.videoView. The later video_view reads a different source field,
     * R.id.video_view.
     */
    public static final int videoView = R.id.videoView;
    public static final int bannerImage = R.id.bannerImage;
    public static final int skipButton = R.id.skipButton;
    public static final int interstitialImage = R.id.interstitialImage;
    public static final int interstitialContainer = R.id.interstitialContainer;
    public static final int interstitialSkip = R.id.interstitialSkip;
    public static final int web_view = R.id.web_view;
    public static final int web_progress = R.id.web_progress;
    /**
     * video_view is distinct from videoView above. Each copies its own source field.
     */
    public static final int video_view = R.id.video_view;
    public static final int action_bar_container = R.id.action_bar_container;
    public static final int actionsGrid = R.id.actionsGrid;
    public static final int statsBackground = R.id.statsBackground;
    public static final int avatarImage = R.id.avatarImage;
    public static final int statsContainer = R.id.statsContainer;
    public static final int statsEmptyText = R.id.statsEmptyText;
    public static final int scoreLabel = R.id.scoreLabel;
    public static final int scoreValue = R.id.scoreValue;
    public static final int rankLabel = R.id.rankLabel;
    public static final int rankValue = R.id.rankValue;
    public static final int rankImage = R.id.rankImage;
    public static final int content_frame = R.id.content_frame;
    /**
     * swipe_refresh differs from swipeRefresh, whose source is R.id.swipeRefresh. Pick the name
     * whose source field matches the resource being looked up.
     */
    public static final int swipe_refresh = R.id.swipe_refresh;
    public static final int fast_scroller = R.id.fast_scroller;
    public static final int section_indicator = R.id.section_indicator;
    /**
     * recycler_view is the last field. Like every entry in this block, it is set when the class
     * initializes unless its source is itself a compile-time constant.
     */
    public static final int recycler_view = R.id.recycler_view;
}
