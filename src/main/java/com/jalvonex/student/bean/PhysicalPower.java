/*
 * Holds totals next to a list of Physical entries. The list starts empty with capacity 10, which
 * is not a size limit.
 */
package com.jalvonex.student.bean;

import java.util.ArrayList;
import java.util.List;

public class PhysicalPower {
	public int physicalNum = 0;
	public int dayNum;
	public int stepNum;
	public List<Physical> mPhysicals = new ArrayList<Physical>(10);
}
