package com.gallarel.emergency.databean;

/** One hospital of the list: its name and its distance from the user in the chosen unit. */
public class HospitalDetailData {

	private String name;
	/**
	 * Already formatted text in the chosen unit, so HospitalActivity orders the list by separate
	 * metres.
	 */
	private String hospitalDistance;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHospitalDistance() {
		return hospitalDistance;
	}

	public void setHospitalDistance(String hospitalDistance) {
		this.hospitalDistance = hospitalDistance;
	}
}
