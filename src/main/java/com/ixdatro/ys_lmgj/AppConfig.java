package com.ixdatro.ys_lmgj;

/**
 * 应用常量。The server defaults are placeholders for the real service: a run is pointed at its
 * server through the prefs "url" (SOAP) and "ipstr" (UDP reports); only the first entry of each
 * server list is used.
 */
public class AppConfig {

	/** 自动回复短信末尾附带的分享文字 */
	public static final String[] shareLinks = { "，下载地址：http://lmgj.ixdatro.example/" };

	/** UDP上报服务器（pref "ipstr"的默认值） */
	public static final String[] serverIps = { "lmgj.ixdatro.example" };

	/** 服务器端口（pref "port"的默认值），与BaseService的UDP端口相同 */
	public static final int[] SERVER_PORTS = { 2122 };

	/** Web服务地址（pref "url"的默认值） */
	public static final String[] serviceUrls = { "http://lmgj.ixdatro.example/Service.asmx" };

	/** 短信预设网关号码（pref "mesaddress1"的默认值）；a placeholder that reaches no one. */
	public static final String[] smsAddresses = { "00000000000" };

	/** 快捷联系人姓名的pref键，下标1到20（0不用） */
	public static final String[] nameKeys = {
			"slotName0", "slotName1", "slotName2", "slotName3", "slotName4", "slotName5", "slotName6",
			"slotName7", "slotName8", "slotName9", "slotName10", "slotName11", "slotName12", "slotName13",
			"slotName14", "slotName15", "slotName16", "slotName17", "slotName18", "slotName19",
			"slotName20" };

	/** 快捷联系人号码的pref键，下标1到20（0不用） */
	public static final String[] numberKeys = {
			"slotNumber0", "slotNumber1", "slotNumber2", "slotNumber3", "slotNumber4", "slotNumber5",
			"slotNumber6", "slotNumber7", "slotNumber8", "slotNumber9", "slotNumber10", "slotNumber11",
			"slotNumber12", "slotNumber13", "slotNumber14", "slotNumber15", "slotNumber16", "slotNumber17",
			"slotNumber18", "slotNumber19", "slotNumber20" };

	/** 全部拼音音节，只含小写字母，按String.compareTo升序排列（W_Contact二分查找） */
	public static final String[] pinyinPrefixes = {
			"a", "ai", "an", "ang", "ao", "ba", "bai", "ban", "bang", "bao", "bei", "ben", "beng", "bi",
			"bian", "biao", "bie", "bin", "bing", "bo", "bu", "ca", "cai", "can", "cang", "cao", "ce",
			"cen", "ceng", "cha", "chai", "chan", "chang", "chao", "che", "chen", "cheng", "chi", "chong",
			"chou", "chu", "chua", "chuai", "chuan", "chuang", "chui", "chun", "chuo", "ci", "cong", "cou",
			"cu", "cuan", "cui", "cun", "cuo", "da", "dai", "dan", "dang", "dao", "de", "dei", "den",
			"deng", "di", "dia", "dian", "diao", "die", "ding", "diu", "dong", "dou", "du", "duan", "dui",
			"dun", "duo", "e", "ei", "en", "eng", "er", "fa", "fan", "fang", "fei", "fen", "feng", "fo",
			"fou", "fu", "ga", "gai", "gan", "gang", "gao", "ge", "gei", "gen", "geng", "gong", "gou", "gu",
			"gua", "guai", "guan", "guang", "gui", "gun", "guo", "ha", "hai", "han", "hang", "hao", "he",
			"hei", "hen", "heng", "hong", "hou", "hu", "hua", "huai", "huan", "huang", "hui", "hun", "huo",
			"ji", "jia", "jian", "jiang", "jiao", "jie", "jin", "jing", "jiong", "jiu", "ju", "juan", "jue",
			"jun", "ka", "kai", "kan", "kang", "kao", "ke", "kei", "ken", "keng", "kong", "kou", "ku",
			"kua", "kuai", "kuan", "kuang", "kui", "kun", "kuo", "la", "lai", "lan", "lang", "lao", "le",
			"lei", "leng", "li", "lia", "lian", "liang", "liao", "lie", "lin", "ling", "liu", "lo", "long",
			"lou", "lu", "luan", "lue", "lun", "luo", "lv", "lve", "ma", "mai", "man", "mang", "mao", "me",
			"mei", "men", "meng", "mi", "mian", "miao", "mie", "min", "ming", "miu", "mo", "mou", "mu",
			"na", "nai", "nan", "nang", "nao", "ne", "nei", "nen", "neng", "ni", "nian", "niang", "niao",
			"nie", "nin", "ning", "niu", "nong", "nou", "nu", "nuan", "nue", "nun", "nuo", "nv", "nve", "o",
			"ou", "pa", "pai", "pan", "pang", "pao", "pei", "pen", "peng", "pi", "pian", "piao", "pie",
			"pin", "ping", "po", "pou", "pu", "qi", "qia", "qian", "qiang", "qiao", "qie", "qin", "qing",
			"qiong", "qiu", "qu", "quan", "que", "qun", "ran", "rang", "rao", "re", "ren", "reng", "ri",
			"rong", "rou", "ru", "rua", "ruan", "rui", "run", "ruo", "sa", "sai", "san", "sang", "sao",
			"se", "sen", "seng", "sha", "shai", "shan", "shang", "shao", "she", "shei", "shen", "sheng",
			"shi", "shou", "shu", "shua", "shuai", "shuan", "shuang", "shui", "shun", "shuo", "si", "song",
			"sou", "su", "suan", "sui", "sun", "suo", "ta", "tai", "tan", "tang", "tao", "te", "tei",
			"teng", "ti", "tian", "tiao", "tie", "ting", "tong", "tou", "tu", "tuan", "tui", "tun", "tuo",
			"wa", "wai", "wan", "wang", "wei", "wen", "weng", "wo", "wu", "xi", "xia", "xian", "xiang",
			"xiao", "xie", "xin", "xing", "xiong", "xiu", "xu", "xuan", "xue", "xun", "ya", "yan", "yang",
			"yao", "ye", "yi", "yin", "ying", "yo", "yong", "you", "yu", "yuan", "yue", "yun", "za", "zai",
			"zan", "zang", "zao", "ze", "zei", "zen", "zeng", "zha", "zhai", "zhan", "zhang", "zhao", "zhe",
			"zhei", "zhen", "zheng", "zhi", "zhong", "zhou", "zhu", "zhua", "zhuai", "zhuan", "zhuang",
			"zhui", "zhun", "zhuo", "zi", "zong", "zou", "zu", "zuan", "zui", "zun", "zuo" };
}
