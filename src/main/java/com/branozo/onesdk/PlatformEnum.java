/*
 * Maps each payment, store, login or ad platform to a name and a numeric channel id, with -1 for
 * those that have none. Constants can be matched by channel or by name. getValueOf finds a
 * constant by channel in any enum that implements Encodable.
 */
package com.branozo.onesdk;

import android.text.TextUtils;

public enum PlatformEnum implements Encodable
{
	Null("null"),
	Google("google", 7),
	MobileMarket("mobilemarket", 1),
	Aiyouxi("aiyouxi", 3),
	WoStore("wostore", 0),
	Migu("migu", 4),
	iPayNow("ipaynow", 9),
	Oppo("oppo", 22),
	Vivo("vivo", 12),
	Xiaomi("xiaomi", 14),
	Huawei("huawei", 20),
	Jinli("jinli", 21),
	Coolpad("coolpad", 17),
	UC("uc", 15),
	LeStore("lestore", 16),
	Samsung("samsung", 24),
	Zhuoyi("zhuoyi", 25),
	Wechat("wechat", 9),
	Alipay("alipay", 11),
	Anzhi("anzhi", 13),
	Baidu("baidu", 10),
	Letv("letv", 23),
	Ysdk("ysdk", 8),
	Msdk("msdk", 8),
	Qihoo("qihoo", 5),
	Meizu("meizu", 29),
	Anqu("anqu", 28),
	M4399("m4399", 30),
	Sogou("sogou", 31),
	WifiKey("wifikey", 32),
	Netease("netease", 33),
	Iqiyi("iqiyi", 26),
	NineGame("ninegame", 34),
	Amazon("amazon", 66),
	Facebook("facebook"),
	QQ("qq"),
	Guest("guest"),
	ChinaMobile("chinamobile", 96),
	ChinaUnicom("chinaunicom", 97),
	ChinaTelecom("chinatelecom", 98),
	SMS("sms", 99),
	
	UnityAds("unityads", 901),
	Vungle("vungle", 902),
	Applovin("applovin", 903),
	AdColony("adcolony", 904),
	ChanceAd("chancead", 905),
	Admob("admob", 906),
	Inmobi("inmobi", 907),
	Mobvista("mobvista", 908),
	Ngad("ngad", 909),
	Yumiad("yumiad", 910),

	Oppoad("oppoad", 911),

	Mediation("mediation", 912);
	
	private String platformName;
	/**
	 * Channel ids are not unique: 8 and 9 each belong to two constants.
	 */
	private int channelId = -1;
	
	private PlatformEnum(String name, int channel)
	{
		this.platformName = name;
		this.channelId = channel;
	}
	
	private PlatformEnum(String name)
	{
		this.platformName = name;
		this.channelId = -1;
	}
	
	public boolean equals(int channel) {
		// Rejects negative channels, so constants with -1 never match by number.
		return channel > -1 && channelId == channel;
	}
	
	public boolean equals(String platform) {
        // A numeric string is judged only by channel: "7" matches the constant with channel 7,
        // with no name comparison afterwards. Other text falls through to a case-insensitive name
        // comparison, and null gives false.
        if (!TextUtils.isEmpty(platform)) {
            try {
                return equals(Integer.parseInt(platform));
            } catch (Exception e) {}
        }
		return platformName.equalsIgnoreCase(platform);
	}

	@Override
	public int getChannel() {
		return channelId;
	}
	
	public String getPlatform() {
		return platformName.toLowerCase();
	}

	public static <T extends Enum<T> & Encodable> T getValueOf(Class<T> enumClass, int id) {
		// Returns the first match in declaration order, so id 9 yields the earlier of its two
		// constants; an unknown id gives null.
		for (T object : enumClass.getEnumConstants()) {
			if (object.getChannel() == id) {
				return object;
			}
		}
		return null;
	}
}
