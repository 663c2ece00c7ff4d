/*
 * Combo box tagged with an integer id, where calling getId also sets the static slot to id + 1.
 */
package common;

import javax.swing.JComboBox;

public class BoardBox extends JComboBox
{
	int id = 0;
	static int slot = 0;
	
	public BoardBox(int _id)
	{
		super();
		id = _id;
	}

	public void setId(int newId)
	{
		id = newId;
	}

	public int getId()
	{
		slot = id + 1;
		return id;
	}	
}
