/*
 * Flattens an SnmpConfig into read and write communities, a version and a list of SnmpInfo
 * entries, one for each specific or each range of every definition. An entry built without its own
 * version takes the config-wide version, so the version must be set before the definitions are
 * walked. The validateSame methods compare a candidate version or community against this config
 * without regard to case.
 */
package org.branotec.web.rest.dto;

import java.util.ArrayList;
import java.util.List;

import org.branotec.netmgt.config.snmp.Definition;
import org.branotec.netmgt.config.snmp.Range;
import org.branotec.netmgt.config.snmp.SnmpConfig;

public class SnmpAgentConfigDto {

	private String readCommunity;
	private String writeCommunity;
	private String version;
	private List<SnmpInfo> definition = new ArrayList<SnmpInfo>();

	/**
	 * Private, so other classes can construct instances only through the SnmpConfig constructor.
	 */
	private SnmpAgentConfigDto() {

	}

	public SnmpAgentConfigDto(SnmpConfig config) {
		setReadCommunity(config.getReadCommunity());
		setWriteCommunity(config.getWriteCommunity());
		setVersion(config.getVersion());

		List<Definition> definitions = config.getDefinitions();

		// A definition with at least one specific yields one entry per specific, and its ranges
		// are skipped; otherwise each range yields one entry. For example, a definition with two
		// specifics and three ranges gives two entries.
		for (Definition definition : definitions) {
			if ((definition.getSpecifics() != null) && (definition.getSpecifics().size() > 0)) {
				for (String specific : definition.getSpecifics()) {
					addDefinitions(definition,specific);
				}
				continue;
			}

			for (Range range : definition.getRanges()) {
				addDefinitions(definition, range.getBegin(), range.getEnd());
			}

		}

	}

	/**
	 * A version left null by SnmpInfo is filled from this.version, which the constructor sets
	 * before calling here.
	 */
	private void addDefinitions(Definition def, String specific) {
		SnmpInfo info = new SnmpInfo(def, specific);
		if (info.getVersion() == null) {
			info.setVersion(version);
		}
		this.definition.add(info);

	}

	private void addDefinitions(Definition def, String begin, String end) {
		SnmpInfo info = new SnmpInfo(def, begin, end);
		if (info.getVersion() == null) {
			info.setVersion(version);
		}
		this.definition.add(info);

	}

	public String getReadCommunity() {
		return readCommunity;
	}

	public void setReadCommunity(String readCommunity) {
		this.readCommunity = readCommunity;
	}

	public String getWriteCommunity() {
		return writeCommunity;
	}

	public void setWriteCommunity(String writeCommunity) {
		this.writeCommunity = writeCommunity;
	}

	public List<SnmpInfo> getDefinition() {
		return definition;
	}

	public void setDefinition(List<SnmpInfo> definition) {
		this.definition = definition;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Compares without regard to case. A null argument gives false, and any argument gives false
	 * when this.version is null.
	 */
	public boolean validateSameVersion(String version) {
		if (version == null) {
			return false;
		}
		if (version.equalsIgnoreCase(this.version))
			return true;
		return false;
	}

	/**
	 * Compares without regard to case, so Public matches public. The result is false for null
	 * input or when readCommunity is null.
	 */
	public boolean validateSameRead(String rc) {
		if ((rc != null) && (rc.equalsIgnoreCase(readCommunity))) {
			return true;
		}
		return false;
	}

	public boolean validateSameWrite(String wc) {
		if ((wc != null) && (wc.equalsIgnoreCase(writeCommunity))) {
			return true;
		}
		return false;
	}
}
