/*
 * Holds one named command with a parameter string and a visibility flag. Equality and hashing use
 * only command and pValues, so instances that differ only in dName or visible count as the same in
 * sets and as map keys.
 */
package org.branotec.web.rest.dto;

import java.util.Objects;

public class UCICommand {

	private String dName;
	private String command;
	private String pValues;
	private String visible;
	public UCICommand(){ }
	public UCICommand(String dName, String command, String pValues) {
		super();
		this.dName = dName;
		this.command = command;
		this.pValues = pValues;
	}
	public String getCommand() {
		return command;
	}
	public String getdName() {
		return dName;
	}
	public String getpValues() {
		return pValues;
	}
	public void setCommand(String command) {
		this.command = command;
	}
	public void setdName(String dName) {
		this.dName = dName;
	}
	public void setpValues(String pValues) {
		this.pValues = pValues;
	}
	
	
	public void setVisible(String visible) {
		this.visible = visible;
	}
	public String getVisible() {
		return visible;
	}
	public  boolean addToConfiguration(){
		// True only when visible is "yes" in any letter case, such as "YES"; null or any other
		// text gives false.
		if(visible != null && "yes".equalsIgnoreCase(visible))
			return true;
		
		return false;
	}
	@Override
	public boolean equals(Object o){
		if(o instanceof UCICommand){ 
			if( (Objects.equals(this.command, ((UCICommand)o).command) && Objects.equals(this.pValues, ((UCICommand)o).pValues)) )
				return true;
		else return false;
		}
		
		else return false;
	}
	
	@Override
	public int hashCode(){
	// Joins the same two fields that equals compares. A null field contributes the text "null", so
	// command "set" with null pValues hashes as "setnull".
	String hash = this.command + this.pValues;
	return hash.hashCode();	
	}
	
}
