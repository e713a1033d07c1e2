package com.gallarel.emergency.databean;

/** One favourite contact as the favourites list shows it: id, name, call and SMS flags. */
public class FavContactDataBean {

	/**
	 * Stored as text, so nothing here checks or parses the id.
	 */
	private String id;
	private String name;
	/**
	 * Both flags are plain ints, not booleans; the setters accept any value unchecked.
	 */
	private int isCallActivated;
	private int isSMSActivated;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIsCallActivated() {
		return isCallActivated;
	}

	public void setIsCallActivated(int isCallActivated) {
		this.isCallActivated = isCallActivated;
	}

	public int getIsSMSActivated() {
		return isSMSActivated;
	}

	public void setIsSMSActivated(int isSMSActivated) {
		this.isSMSActivated = isSMSActivated;
	}
}
