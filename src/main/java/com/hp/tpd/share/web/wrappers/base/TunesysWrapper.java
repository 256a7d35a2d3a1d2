/*
 * Holds the options of a tuning request, each exposed as a JSON property with a matching getter
 * and setter. Every int option starts at -1, and the list and both Booleans start at null, so an
 * option the request never gave can be told apart from one that was set.
 */
package com.hp.tpd.share.web.wrappers.base;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class TunesysWrapper {
	private List<String> cpgs = null;
	/**
	 * Like the other int fields, -1 means not set. The getters return it as is, so callers check
	 * for -1 before using the value.
	 */
	private int ldAllocationImbalance = -1;
	private int chAllocationImbalance = -1;
	private int disks = -1;
	private int tasks = -1;
	/**
	 * Boxed Boolean rather than boolean, so null can stand for "not given" apart from true or
	 * false.
	 */
	private Boolean analyzeOnly = null;
	private Boolean tuneNodeChunklets = null;
	private int maxChunklets = -1;

	public TunesysWrapper() {
	}
	
	@JsonProperty("cpgs")
	public List<String>  getCpgs() {
		return cpgs;
	}

	public void setCpgs(List<String> cpgs) {
		this.cpgs = cpgs;
	}
	
	@JsonProperty("ldAllocationImbalance")
	public int getLdAllocationImbalance() {
		return ldAllocationImbalance;
	}
	
	public void setLdAllocationImbalance(int ldAllocationImbalance) {
		this.ldAllocationImbalance = ldAllocationImbalance;
	}
	
	@JsonProperty("chAllocationImbalance")
	public int getChAllocationImbalance() {
		return chAllocationImbalance;
	}
	
	public void setChAllocationImbalance(int chAllocationImbalance) {
		this.chAllocationImbalance = chAllocationImbalance;
	}
	
	@JsonProperty("disks")
	public int getDisks() {
		return disks;
	}
	
	public void setDisks(int disks) {
		this.disks = disks;
	}
	
	@JsonProperty("tasks")
	public int getTasks() {
		return tasks;
	}
	
	public void setTasks(int tasks) {
		this.tasks = tasks;
	}
	
	@JsonProperty("analyzeOnly")
	public Boolean getAnalyzeOnly() {
		return analyzeOnly;
	}
	
	/**
	 * The parameter is named dryRun, but the value is stored in analyzeOnly and serialized under
	 * that name.
	 */
	public void setAnalyzeOnly(Boolean dryRun) {
		this.analyzeOnly = dryRun;
	}
	
	/**
	 * Because the getter is named isTuneNodeChunklets, the annotation fixes the JSON name as
	 * "tuneNodeChunklets".
	 */
	@JsonProperty("tuneNodeChunklets")
	public Boolean isTuneNodeChunklets() {
		return tuneNodeChunklets;
	}
	
	public void setTuneNodeChunklets(Boolean tuneNodeChunklets) {
		this.tuneNodeChunklets = tuneNodeChunklets;
	}
	
	@JsonProperty("maxChunklets")
	public int getMaxChunklets() {
		return maxChunklets;
	}
	
	public void setMaxChunklets(int maxChunklets) {
		this.maxChunklets = maxChunklets;
	}
}
