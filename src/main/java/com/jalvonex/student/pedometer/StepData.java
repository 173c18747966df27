/*
 * today and step are the column names that DbUtils reads and writes by reflection.
 */
package com.jalvonex.student.pedometer;

/**
 * 一天的步数，数据库表 StepData 的一行（today 为 yyyy-MM-dd，每天一行）
 */
public class StepData {

	private String today;
	private String step;

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public void setToday(String today) {
		this.today = today;
	}
}
