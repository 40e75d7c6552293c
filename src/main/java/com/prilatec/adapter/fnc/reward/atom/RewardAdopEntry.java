/*
 * Holds one rewarded ad's data as String fields. RewardedVideoAdop fills it from JSON with Gson,
 * and it travels between activities as a Serializable intent extra under "adcode". Gson matches
 * JSON keys to field names exactly as written, so names such as tar_price_agency and area_idx must
 * match the keys, underscores included.
 */
package com.prilatec.adapter.fnc.reward.atom;

import java.io.Serializable;

/**
 * Every field is a String, so prices and indexes are copied into tracking URLs as text; a key
 * absent from the JSON leaves its field null.
 */
public class RewardAdopEntry implements Serializable {

	/**
	 * ety chooses the card layout: "tem" renders et as HTML, while empty or "img" loads the image
	 * whose URL is re.
	 */
	private String ety;
	private String et;
	/**
	 * These values, together with tp, tr, area_idx and the three tar_price fields, fill the query
	 * slots of the impression URL and the click URL in the same order.
	 */
	private String ui;
	private String gi;
	private String ci;
	private String cmi;
	private String ti;
	private String ii;
	private String igi;
	private String fee;
	private String glc;
	private String tr;
	private String tp;
	private String tpc;
	private String tx;
	/**
	 * clk is the only value URL-encoded before it goes into the click URL, where it becomes the r
	 * parameter.
	 */
	private String clk;
	private String in;
	private String ip;
	private String ipaddr;
	private String crf;
	private String re;
	private String tar_price_agency;
	private String tar_price_fee;
	private String tar_price_adop;
	private String area_idx;

	public String getEty() {
		return ety;
	}

	public void setEty(String ety) {
		this.ety = ety;
	}

	public String getEt() {
		return et;
	}

	public void setEt(String et) {
		this.et = et;
	}

	public String getUi() {
		return ui;
	}

	public void setUi(String ui) {
		this.ui = ui;
	}

	public String getGi() {
		return gi;
	}

	public void setGi(String gi) {
		this.gi = gi;
	}

	public String getCi() {
		return ci;
	}

	public void setCi(String ci) {
		this.ci = ci;
	}

	public String getCmi() {
		return cmi;
	}

	public void setCmi(String cmi) {
		this.cmi = cmi;
	}

	public String getTi() {
		return ti;
	}

	public void setTi(String ti) {
		this.ti = ti;
	}

	public String getIi() {
		return ii;
	}

	public void setIi(String ii) {
		this.ii = ii;
	}

	public String getIgi() {
		return igi;
	}

	public void setIgi(String igi) {
		this.igi = igi;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getGlc() {
		return glc;
	}

	public void setGlc(String glc) {
		this.glc = glc;
	}

	public String getTr() {
		return tr;
	}

	public void setTr(String tr) {
		this.tr = tr;
	}

	public String getTp() {
		return tp;
	}

	public void setTp(String tp) {
		this.tp = tp;
	}

	public String getTpc() {
		return tpc;
	}

	public void setTpc(String tpc) {
		this.tpc = tpc;
	}

	public String getTx() {
		return tx;
	}

	public void setTx(String tx) {
		this.tx = tx;
	}

	public String getClk() {
		return clk;
	}

	public void setClk(String clk) {
		this.clk = clk;
	}

	public String getIn() {
		return in;
	}

	public void setIn(String in) {
		this.in = in;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getIpaddr() {
		return ipaddr;
	}

	public void setIpaddr(String ipaddr) {
		this.ipaddr = ipaddr;
	}

	public String getCrf() {
		return crf;
	}

	public void setCrf(String crf) {
		this.crf = crf;
	}

	public String getRe() {
		return re;
	}

	public void setRe(String re) {
		this.re = re;
	}

	public String getTar_price_agency() {
		return tar_price_agency;
	}

	public void setTar_price_agency(String tar_price_agency) {
		this.tar_price_agency = tar_price_agency;
	}

	public String getTar_price_fee() {
		return tar_price_fee;
	}

	public void setTar_price_fee(String tar_price_fee) {
		this.tar_price_fee = tar_price_fee;
	}

	public String getTar_price_adop() {
		return tar_price_adop;
	}

	public void setTar_price_adop(String tar_price_adop) {
		this.tar_price_adop = tar_price_adop;
	}

	public String getArea_idx() {
		return area_idx;
	}

	public void setArea_idx(String area_idx) {
		this.area_idx = area_idx;
	}

	/**
	 * Lists every field with its value in single quotes, and nulls appear as null.
	 * RewardedVideoAdop logs this text when building an ad fails.
	 */
	@Override
	public String toString() {
		return "RewardAdopEntry{" +
				"ety='" + ety + '\'' +
				", et='" + et + '\'' +
				", ui='" + ui + '\'' +
				", gi='" + gi + '\'' +
				", ci='" + ci + '\'' +
				", cmi='" + cmi + '\'' +
				", ti='" + ti + '\'' +
				", ii='" + ii + '\'' +
				", igi='" + igi + '\'' +
				", fee='" + fee + '\'' +
				", glc='" + glc + '\'' +
				", tr='" + tr + '\'' +
				", tp='" + tp + '\'' +
				", tpc='" + tpc + '\'' +
				", tx='" + tx + '\'' +
				", clk='" + clk + '\'' +
				", in='" + in + '\'' +
				", ip='" + ip + '\'' +
				", ipaddr='" + ipaddr + '\'' +
				", crf='" + crf + '\'' +
				", re='" + re + '\'' +
				", tar_price_agency='" + tar_price_agency + '\'' +
				", tar_price_fee='" + tar_price_fee + '\'' +
				", tar_price_adop='" + tar_price_adop + '\'' +
				", area_idx='" + area_idx + '\'' +
				'}';
	}


}
