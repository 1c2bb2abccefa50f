/*
 * Describes one study programme: names, codes, fee, credit and module limits held as strings, two
 * flags, string settings, and a map of named Instruction steps. getShowInstructions filters those
 * steps for display and keeps their order.
 */
package com.app.unicaf.model.dao.programmes;

import java.util.LinkedHashMap;
import java.util.Map;

public class GetProgrammesDAO {

	private String name;
	private String code;
	private String description;
	private String applicationFeeAmount;
	private String country_code;
	private String creditsRequired;
	private String degreeID;
	private String levelID;
	private String simultaneousModules;
	private String study_modeID;
	private boolean active;
	private boolean sameModuleRegistration;
	/**
	 * Settings and instructions have no default and stay null unless they are filled.
	 * getShowInstructions iterates instructions directly, so that map must be present.
	 */
	private Map<String, String> settings;
	private Map<String, Instruction> instructions;

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public String getApplicationFeeAmount() {
		return applicationFeeAmount;
	}

	public String getCountryCode() {
		return country_code;
	}

	public String getCreditsRequired() {
		return creditsRequired;
	}

	public String getDegreeID() {
		return degreeID;
	}

	public String getLevelID() {
		return levelID;
	}

	public String getSimultaneousModules() {
		return simultaneousModules;
	}

	public String getStudyModeID() {
		return study_modeID;
	}

	public Map<String, String> getSettings() {
		return settings;
	}

	public Map<String, Instruction> getInstructions() {
		return instructions;
	}

	/**
	 * Copies into a LinkedHashMap the entries whose Instruction has show set, skipping the key
	 * "deposit_payment" even when it is shown. The result keeps the source map's iteration order,
	 * and each call returns a new map. For example, {a: shown, deposit_payment: shown, b: hidden}
	 * gives {a}.
	 */
	public Map<String, Instruction> getShowInstructions() {
		Map<String, Instruction> showInstructions = new LinkedHashMap<>();
		for (Map.Entry<String, Instruction> entry : instructions.entrySet()) {
			if (entry.getValue().isShow() && !entry.getKey().equals("deposit_payment")) {
				showInstructions.put(entry.getKey(), entry.getValue());
			}
		}
		return showInstructions;
	}
}
