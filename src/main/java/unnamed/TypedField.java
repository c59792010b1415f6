/*
 * Describes a named, typed record field with a default value. It writes the builder's value for
 * that name, or the default when the builder has none, and reads a value of that type back into a
 * builder.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class TypedField
{	
	public TypedField(String fieldName, int type)
	{
		this(fieldName, type, defaultValue(type));
	}
	private TypedField(String fieldName, int type, Object value)
	{
		name = "";
		name = fieldName;
		this.type = type;
		this.value = value;
	}
	private static Object defaultValue(int type)
	{
		// Type 1 gives an empty string, 2 gives Integer 0, 3 gives Long 0, and any other type
		// gives null.
		switch(type)
		{
		default:
			break;

		case 2: 
			return new Integer(0);

		case 3: 
			return new Long(0L);

		case 1: 
			return "";
		}
		return null;
	} 
	public final void writeField(RecordField recordField, ElementBuilder elementBuilder, DataOutputStream dataOutputStream) throws IOException
	{
		if(elementBuilder.getValue(name) == null)
			RecordField.writeTyped(type, value, dataOutputStream);
		else
			RecordField.writeTyped(type, elementBuilder.getValue(name), dataOutputStream);
	}
	public final void readField(ElementBuilder elementBuilder, DataInputStream dataInputStream)
	{
		elementBuilder.addField(name, RecordField.readTyped(type, dataInputStream));
	}
	
	private String name;
	private int type;
	private Object value;
}
