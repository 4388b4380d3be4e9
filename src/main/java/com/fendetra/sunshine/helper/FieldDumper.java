/*
 * Prints an object's own declared fields to standard output, but only those of type String, int or
 * long. Fields of other types and inherited fields are skipped.
 */
package com.fendetra.sunshine.helper;

import java.lang.reflect.Field;

public class FieldDumper {

	public static void dumpFields(Object obj) {
		System.out.println("*********************" + obj.getClass().toString()
				+ "*****************");
		Field[] fields = obj.getClass().getDeclaredFields();
		for (Field field : fields) {
			Class type = field.getType();
			// setAccessible allows private fields to be read.
			field.setAccessible(true);
			try {
				if (type.equals(String.class)) {

					System.out.println(field.getType() + " " + field.getName()
							+ " : " + field.get(obj));
				} else if (type.equals(int.class)) {
					System.out.println(field.getType() + " " + field.getName()
							+ " : " + field.getInt(obj));
				} else if (type.equals(long.class)) {
					System.out.println(field.getType() + " " + field.getName()
							+ " : " + field.getLong(obj));
				}

			} catch (Exception e) {
				// An error reading one field is printed and the loop moves on to the next field.
				e.printStackTrace();
			}

		}
	}
}
