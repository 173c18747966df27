/*
 * Turns a JSON response text into a list of tree-menu nodes, either textbook chapters or test
 * knowledge points. parseData picks the array key from type and pid, copies each row's fields into
 * a new node and returns the list. On a parse failure it logs the error and returns whatever it
 * built so far, so the result is never null.
 */
package com.jalvonex.student.bean;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TreeMenuData
{
	// 知识点ID
	public String pointid;
	// 知识点名称
	public String name;
	// 网络知识点用到的secid
	public String secid;
	// 如果是博欧拉
	public String bookid;
	// 如果是博欧拉
	public String subjectid;
	// 冬夏考智能诊断使用
	public String edu;
	// 知识点掌握率
	public int masteryrate;
	public static List<TreeMenuData> parseData(String response, int pid,int type)
	{
		List<TreeMenuData> list = new LinkedList<TreeMenuData>();
		try
		{
			JSONObject obj = new JSONObject(response);
			// optInt yields 0 when status is absent or not numeric, so such a response is parsed
			// as a success; any other status returns an empty list.
			if (obj.optInt("status") == 0)
			{
				JSONArray array = null;
				//type=0 获取教材内的章节数   type=1 获取冬夏考知识点
				if(type == 0){
					// pid 0 reads the top-level list and any other pid reads the child list. A
					// type other than 0 or 1 skips both branches and returns an empty list.
					if (pid == 0)
					{
						array = obj.optJSONArray("treeSubjectList");
					} else
					{
						array = obj.optJSONArray("treeSubjectChildPO");
					}

					// optJSONArray gives null for a missing key (no rows), and that is not a JSONException.
					for (int i = 0; array != null && i < array.length(); i++)
					{
						TreeMenuData one = new TreeMenuData();
						JSONObject childObj = array.getJSONObject(i);
						// getString throws JSONException when a key is missing, which ends the
						// loop: if row 2 of 5 lacks secid, only rows 0 and 1 are returned. Only
						// type 0 fills bookid and only type 1 fills subjectid; edu is left null.
						one.pointid = childObj.getString("pointid");
						one.name = childObj.getString("name");
						one.secid = childObj.getString("secid");
						one.bookid =childObj.getString("bookid");
						// masteryrate falls back to 0 when missing or non-numeric, so a 0 can also
						// mean no data.
						one.masteryrate = childObj.optInt("masteryrate");
						list.add(one);
					}
				} else if(type == 1){
					//获取冬夏考知识点
					if (pid == 0)
					{
						array = obj.optJSONArray("treeHeightTestPO");
					} else
					{
						array = obj.optJSONArray("heightTestPointPO");
					}
					for (int i = 0; array != null && i < array.length(); i++)
					{
						TreeMenuData one = new TreeMenuData();
						JSONObject childObj = array.getJSONObject(i);
						one.pointid = childObj.getString("pointid");
						one.name = childObj.getString("name");
						one.secid = childObj.getString("secid");
						one.subjectid =childObj.getString("subjectid");
						one.masteryrate = childObj.optInt("masteryrate");
						list.add(one);
					}
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return list;
	}
}
