package net.alrerex.negotiation.model;

/** The city and area the user chose, held in memory; claer() forgets them. */
public class UserChooseCityAndAreaInfo {
	private static UserChooseCityAndAreaInfo instance;
	public String city, area;

	public static synchronized UserChooseCityAndAreaInfo getInstance() {
		if (instance == null) {
			instance = new UserChooseCityAndAreaInfo();
		}
		return instance;
	}

	public void claer() {
		city = area = null;
	}
}
