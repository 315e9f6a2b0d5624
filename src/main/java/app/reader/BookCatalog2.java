/*
 * Static lookup tables for fifteen long works, each described by three per-book arrays: a
 * title/author pair, display labels for its parts, and Android raw resource IDs holding each
 * part's content. The per-book arrays are gathered into three outer tables whose rows line up by
 * book, so a caller picks a book index b and a part index c and reads allInfo[b],
 * allChapters[b][c] and allRawIds[b][c]. All of it is public static state built once at class
 * initialization. The outer tables hold references to the same inner arrays rather than copies, so
 * a change to an inner array's contents shows through them.
 */
package app.reader;

import com.prisaren.ttsreader.R;

/**
 * Declares no methods, so every lookup is plain array indexing, and an out-of-range book or part
 * index throws ArrayIndexOutOfBoundsException.
 */
public class BookCatalog2 {

    // long works (title/author, chapters/sections, raw resources)
    public static String[] book1Info = new String[] { "운현궁의 봄", "김동인" };
    /**
     * Labels are display text and are not parsed here, so their wording can differ between books
     * (numbered chapters, named chapters or chapter ranges) without affecting lookup; only their
     * count and order matter.
     */
    public static String[] book1Chapters = new String[] {
        "제1장", "제2장", "제3장", "제4장", "제5장", "제6장", "제7장", "제8장", "제9장", "제10장",
        "제11장", "제12장", "제13장", "제14장", "제15장", "제16장", "제17장", "제18장", "제19장", "제20장",
        "제21장", "제22장", "제23장", "제24장", "제25장" };
    /**
     * Entry i is the resource for label i in book1Chapters, so both arrays must keep the same
     * length and order, here 25 and 25. Adding a part means appending to both and adding the raw
     * file, since without it the generated R.raw constant does not exist and this reference fails
     * to compile.
     */
    public static int[] book1RawIds = new int[] {
        R.raw.ko_long_01_01, R.raw.ko_long_01_02, R.raw.ko_long_01_03, R.raw.ko_long_01_04, R.raw.ko_long_01_05,
        R.raw.ko_long_01_06, R.raw.ko_long_01_07, R.raw.ko_long_01_08, R.raw.ko_long_01_09, R.raw.ko_long_01_10,
        R.raw.ko_long_01_11, R.raw.ko_long_01_12, R.raw.ko_long_01_13, R.raw.ko_long_01_14, R.raw.ko_long_01_15,
        R.raw.ko_long_01_16, R.raw.ko_long_01_17, R.raw.ko_long_01_18, R.raw.ko_long_01_19, R.raw.ko_long_01_20,
        R.raw.ko_long_01_21, R.raw.ko_long_01_22, R.raw.ko_long_01_23, R.raw.ko_long_01_24, R.raw.ko_long_01_25};

    /**
     * Field names count books from 1 but the outer tables are zero-based, so book2 is row 1; its
     * 17 labels pair with ko_long_02_01 through ko_long_02_17.
     */
    public static String[] book2Info = new String[] { "상록수", "심훈" };
    public static String[] book2Chapters = new String[] {
        "제1장", "제2장", "제3장", "제4장", "제5장", "제6장", "제7장", "제8장", "제9장", "제10장",
        "제11장", "제12장", "제13장", "제14장", "제15장", "제16장", "제17장" };
    public static int[] book2RawIds = new int[] {
        R.raw.ko_long_02_01, R.raw.ko_long_02_02, R.raw.ko_long_02_03, R.raw.ko_long_02_04, R.raw.ko_long_02_05,
        R.raw.ko_long_02_06, R.raw.ko_long_02_07, R.raw.ko_long_02_08, R.raw.ko_long_02_09, R.raw.ko_long_02_10,
        R.raw.ko_long_02_11, R.raw.ko_long_02_12, R.raw.ko_long_02_13, R.raw.ko_long_02_14, R.raw.ko_long_02_15,
        R.raw.ko_long_02_16, R.raw.ko_long_02_17};

    public static String[] book3Info = new String[] { "직녀성", "심훈" };
    /**
     * These labels mix Hangul and Hanja, so the source must be compiled with an encoding matching
     * the file or the displayed text will be garbled.
     */
    public static String[] book3Chapters = new String[] {
        "제1장: 각시노름", "제2장: 인형의 결혼", "제3장: 노리개와 같이", "제4장: 임종", "제5장: 싹트는 사랑",
        "제6장: 유혹", "제7장: 정조", "제8장: 원앙의 꿈", "제9장: 은하를 건너서", "제10장: 망명가의 아들",
        "제11장: 혼선", "제12장: 인간지옥", "제13장: 끊어진 烏鵲橋", "제14장: 약혼", "제15장: 반역의 깃발",
        "제16장: 히망", "제17장: 편지의 풍파", "제18장: 봄은 왔건만", "제19장: 신혼여행", "제20장: 조그만 생명",
        "제21장: 장중의 보옥", "제22장: 이혼", "제23장: 잃어진 진주", "제24장: 비극 이후", "제25장: 白衣의 聖母" };
    public static int[] book3RawIds = new int[] {
        R.raw.ko_long_03_01, R.raw.ko_long_03_02, R.raw.ko_long_03_03, R.raw.ko_long_03_04, R.raw.ko_long_03_05,
        R.raw.ko_long_03_06, R.raw.ko_long_03_07, R.raw.ko_long_03_08, R.raw.ko_long_03_09, R.raw.ko_long_03_10,
        R.raw.ko_long_03_11, R.raw.ko_long_03_12, R.raw.ko_long_03_13, R.raw.ko_long_03_14, R.raw.ko_long_03_15,
        R.raw.ko_long_03_16, R.raw.ko_long_03_17, R.raw.ko_long_03_18, R.raw.ko_long_03_19, R.raw.ko_long_03_20,
        R.raw.ko_long_03_21, R.raw.ko_long_03_22, R.raw.ko_long_03_23, R.raw.ko_long_03_24, R.raw.ko_long_03_25};

    public static String[] book4Info = new String[] { "단종애사", "이광수" };
    /**
     * Labels here name parts (편) rather than chapters; for example allChapters[3][2] is "제3편: 충의편"
     * and allRawIds[3][2] is R.raw.ko_long_04_03.
     */
    public static String[] book4Chapters = new String[] {
        "제1편: 고명편", "제2편: 실국편", "제3편: 충의편", "제4편: 혈루편"};
    public static int[] book4RawIds = new int[] {
        R.raw.ko_long_04_01, R.raw.ko_long_04_02, R.raw.ko_long_04_03, R.raw.ko_long_04_04};

    public static String[] book5Info = new String[] { "무정", "이광수" };
    /**
     * Each label covers a range of chapters, so one raw resource holds several of them; index 6
     * pairs "121장_126장" with ko_long_05_07, and the seven labels match the seven IDs.
     */
    public static String[] book5Chapters = new String[] {
        "1장~20장", "21장_40장", "41장~60장", "61장_80장", "81장_100장", "101장_120장", "121장_126장" };
    public static int[] book5RawIds = new int[] {
        R.raw.ko_long_05_01, R.raw.ko_long_05_02, R.raw.ko_long_05_03, R.raw.ko_long_05_04,
        R.raw.ko_long_05_05, R.raw.ko_long_05_06, R.raw.ko_long_05_07};

    public static String[] book6Info = new String[] { "사랑의 동명왕", "이광수" };
    public static String[] book6Chapters = new String[] {
        "제1장: 모자", "제2장: 밀회", "제3장: 공규", "제4장: 벽혈", "제5장: 망명", "제6장: 정도", "제7장: 흥망", "제8장: 왕업", "제9장: 무상"};
    public static int[] book6RawIds = new int[] {
        R.raw.ko_long_06_01, R.raw.ko_long_06_02, R.raw.ko_long_06_03, R.raw.ko_long_06_04,
        R.raw.ko_long_06_05, R.raw.ko_long_06_06, R.raw.ko_long_06_07,
        R.raw.ko_long_06_08, R.raw.ko_long_06_09};

    public static String[] book7Info = new String[] { "원효대사", "이광수" };
    /**
     * Only two parts, so the valid part indexes for row 6 are 0 and 1.
     */
    public static String[] book7Chapters = new String[] {
        "1장 ~ 5장", "6장 ~ 9장" };
    public static int[] book7RawIds = new int[] {
        R.raw.ko_long_07_01, R.raw.ko_long_07_02};

    public static String[] book8Info = new String[] { "흙", "이광수" };
    /**
     * Five labels matching the five IDs below.
     */
    public static String[] book8Chapters = new String[] {
        "제1장", "제2장", "제3장", "제4장", "제5장" };
    public static int[] book8RawIds = new int[] {
        R.raw.ko_long_08_01, R.raw.ko_long_08_02, R.raw.ko_long_08_03, R.raw.ko_long_08_04, R.raw.ko_long_08_05};

    public static String[] book9Info = new String[] { "마의태자", "이광수" };
    public static String[] book9Chapters = new String[] {
        "제1장: 허두", "제2장: 국상", "제3장: 아버지", "제4장: 수리재", "제5장: 원수",
        "제6장: 태백산", "제7장: 백의 국선", "제8장: 징조", "제9장: 풍운", "제10장: 사랑과 원수",
        "제11장: 객사", "제12장: 배반", "제13장: 의는 죽는다", "제14장: 사랑은 섧다",
        "제15장: 포석정(鮑石亭)", "제16장: 오호 경순", "제17장: 마의태자"};
    /**
     * Wrapping across lines has no meaning; only position in the array links an ID to its label,
     * and the 17 IDs match the 17 labels above.
     */
    public static int[] book9RawIds = new int[] {
        R.raw.ko_long_09_01, R.raw.ko_long_09_02, R.raw.ko_long_09_03, R.raw.ko_long_09_04,
        R.raw.ko_long_09_05, R.raw.ko_long_09_06, R.raw.ko_long_09_07,
        R.raw.ko_long_09_08, R.raw.ko_long_09_09, R.raw.ko_long_09_10,
        R.raw.ko_long_09_11, R.raw.ko_long_09_12, R.raw.ko_long_09_13,
        R.raw.ko_long_09_14, R.raw.ko_long_09_15, R.raw.ko_long_09_16,
        R.raw.ko_long_09_17};

    public static String[] book10Info = new String[] { "벽공무한", "이효석" };
    /**
     * Sixteen labels; the sixteenth pairs with ko_long_10_16 at index 15.
     */
    public static String[] book10Chapters = new String[] {
        "제1장: 꽃묶음", "제2장: 어떤 가정", "제3장: 일만 원", "제4장: 대륙의 밤",
        "제5장: 아킬레스의 비상(飛翔)", "제6장: 향연", "제7장: 토구(兎龜)의 우리(寓理)",
        "제8장: 한 지붕 아래", "제9장: 시절의 의욕", "제10장: 뮤우스의 선물",
        "제11장: 사건", "제12장: 하얼빈서 일마", "제13장: 비가(悲歌)", "제14장: 부부의 길",
        "제15장: 생활 설계", "제16장: 여담(餘譚)"};
    public static int[] book10RawIds = new int[] {
        R.raw.ko_long_10_01, R.raw.ko_long_10_02, R.raw.ko_long_10_03, R.raw.ko_long_10_04,
        R.raw.ko_long_10_05, R.raw.ko_long_10_06, R.raw.ko_long_10_07,
        R.raw.ko_long_10_08, R.raw.ko_long_10_09, R.raw.ko_long_10_10,
        R.raw.ko_long_10_11, R.raw.ko_long_10_12, R.raw.ko_long_10_13,
        R.raw.ko_long_10_14, R.raw.ko_long_10_15, R.raw.ko_long_10_16};

    public static String[] book11Info = new String[] { "탁류", "채만식" };
    /**
     * Nineteen labels, matching the nineteen IDs below, so part indexes for row 10 run 0 to 18.
     */
    public static String[] book11Chapters = new String[] {
        "제1장: 인간기념물", "제2장: 생활 제일과(第一課)", "제3장: 신판(新版) 흥부전(興甫傳)",
        "제4장: 생애는 방안지라", "제5장: 아씨 행장기(行狀記)", "제6장: 조그마한 사업",
        "제7장: 천냥만냥", "제8장: 외나무다리에서", "제9장: 행화의 변(辯)", "제10장: 태풍",
        "제11장: 대피선(待避線)", "제12장: 만만한 자의 성명은……", "제13장: 흘렸던 씨앗",
        "제14장: 슬픈 곡예사(曲藝師)", "제15장: 식욕의 방법론", "제16장: 탄력 있는 아침",
        "제17장: 노동(老童) 훈련일기(訓戀日記)", "제18장: 내보살 외야차(內菩薩外夜叉)",
        "제19장: 서곡(序曲)"};
    public static int[] book11RawIds = new int[] {
        R.raw.ko_long_11_01, R.raw.ko_long_11_02, R.raw.ko_long_11_03, R.raw.ko_long_11_04,
        R.raw.ko_long_11_05, R.raw.ko_long_11_06, R.raw.ko_long_11_07,
        R.raw.ko_long_11_08, R.raw.ko_long_11_09, R.raw.ko_long_11_10,
        R.raw.ko_long_11_11, R.raw.ko_long_11_12, R.raw.ko_long_11_13,
        R.raw.ko_long_11_14, R.raw.ko_long_11_15, R.raw.ko_long_11_16,
        R.raw.ko_long_11_17, R.raw.ko_long_11_18, R.raw.ko_long_11_19};

    public static String[] book12Info = new String[] { "태평천하", "채만식" };
    /**
     * One label per line purely for readability; the 15 entries pair in order with ko_long_12_01
     * to ko_long_12_15.
     */
    public static String[] book12Chapters = new String[] {
        "제1장: 윤직원 영감 귀택지도(歸宅之圖)",
        "제2장: 무임승차 기술",
        "제3장: 서양국 명창대회",
        "제4장: 우리만 빼놓고 어서 망해라",
        "제5장: 마음의 빈민굴",
        "제6장: 관전기(觀戰記)",
        "제7장: 쇠가 쇠를 낳고",
        "제8장: 상평통보 서 푼과……",
        "제9장: 절약의 도락정신",
        "제10장: 실제록(失題錄)",
        "제11장: 인간 체화와 동시에 품부족 문제, 기타",
        "제12장: 세계 사업 반절기(半折記)",
        "제13장: 도끼자루는 썩어도……",
        "제14장: 해 저무는 만리장성",
        "제15장: 망진자(亡秦者)는 호야(胡也)니라"};
    public static int[] book12RawIds = new int[] {
        R.raw.ko_long_12_01, R.raw.ko_long_12_02, R.raw.ko_long_12_03, R.raw.ko_long_12_04,
        R.raw.ko_long_12_05, R.raw.ko_long_12_06, R.raw.ko_long_12_07,
        R.raw.ko_long_12_08, R.raw.ko_long_12_09, R.raw.ko_long_12_10,
        R.raw.ko_long_12_11, R.raw.ko_long_12_12, R.raw.ko_long_12_13,
        R.raw.ko_long_12_14, R.raw.ko_long_12_15};

    public static String[] book13Info = new String[] { "박명", "한용운" };
    public static String[] book13Chapters = new String[] {
        "제1장: 유혹", "제2장: 색주가",
        "제3장: 결혼", "제4장: 이혼", "제5장: 말로"};
    /**
     * Five IDs for the five labels above.
     */
    public static int[] book13RawIds = new int[] {
        R.raw.ko_long_13_01, R.raw.ko_long_13_02, R.raw.ko_long_13_03,
        R.raw.ko_long_13_04, R.raw.ko_long_13_05};

    public static String[] book14Info = new String[] { "순정해협", "함대훈" };
    public static String[] book14Chapters = new String[] {
        "제1장: 하기방학", "제2장: 발병",
        "제3장: 애욕", "제4장: 갈등", "제5장: 별리",
        "제6장: 희망", "제7장: 순정해협"};
    /**
     * Seven IDs for the seven labels above.
     */
    public static int[] book14RawIds = new int[] {
        R.raw.ko_long_14_01, R.raw.ko_long_14_02, R.raw.ko_long_14_03,
        R.raw.ko_long_14_04, R.raw.ko_long_14_05, R.raw.ko_long_14_06,
        R.raw.ko_long_14_07};

    public static String[] book15Info = new String[] { "무영탑", "현진건" };
    /**
     * Range labels again; the last range is shorter than the rest but still maps to one resource,
     * ko_long_15_09 at index 8.
     */
    public static String[] book15Chapters = new String[] {
        "1장 ~ 20장", "21장 ~ 40장", "41장 ~ 60장", "61장 ~ 80장", "81장 ~ 100장", "101장 ~ 120장", "121장 ~ 140장", "141장 ~ 160장", "161장 ~ 164장"};
    public static int[] book15RawIds = new int[] {
        R.raw.ko_long_15_01, R.raw.ko_long_15_02, R.raw.ko_long_15_03, R.raw.ko_long_15_04,
        R.raw.ko_long_15_05, R.raw.ko_long_15_06, R.raw.ko_long_15_07, R.raw.ko_long_15_08, R.raw.ko_long_15_09};

    // parallel tables, indexed by book
    public static String[][] allInfo = new String[][] {
        book1Info, book2Info, book3Info, book4Info, book5Info, book6Info, book7Info, book8Info, book9Info,
        book10Info, book11Info, book12Info, book13Info, book14Info, book15Info
    };
    /**
     * Rows must follow the same book order as allInfo above and allRawIds below; reordering this
     * table alone would show one book's labels over another book's resources. Static fields
     * initialize in textual order, so all three outer tables must stay declared after every bookN
     * field, or they would capture null entries.
     */
    public static String[][] allChapters = new String[][] {
        book1Chapters, book2Chapters, book3Chapters, book4Chapters, book5Chapters, book6Chapters, book7Chapters, book8Chapters, book9Chapters,
        book10Chapters, book11Chapters, book12Chapters, book13Chapters, book14Chapters, book15Chapters
    };
    /**
     * Holds 15 rows like the other two tables, so valid book indexes are 0 to 14; for example
     * allRawIds[14].length is 9, equal to allChapters[14].length.
     */
    public static int[][] allRawIds = new int[][] {
        book1RawIds, book2RawIds, book3RawIds, book4RawIds, book5RawIds, book6RawIds, book7RawIds, book8RawIds, book9RawIds,
        book10RawIds, book11RawIds, book12RawIds, book13RawIds, book14RawIds, book15RawIds
    };
}
