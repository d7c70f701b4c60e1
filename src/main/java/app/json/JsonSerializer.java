/*
 * Turns Java values into JSON text written to an Appendable, leaving punctuation, quoting and
 * spacing to a JsonFormat. The constructor calls registerDefaults, which fills two per-instance
 * registries. One is an exact-class map for strings, boxed numbers, Date and primitive arrays. The
 * other is an ordered list of supertype serializers for the streamable and text interfaces, Map,
 * Iterable and Enum. getSerializer and findAssignableSerializer look these up. The static array,
 * map, iterable and reflection-based object serializers pass each nested value to
 * JsonValues.writeValue, and writeEntry writes one key/value member of an object.
 */
package app.json;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import app.json.base.BeanNames;
import app.json.base.FormattedJsonStreamable;
import app.json.base.FormattedJsonText;
import app.json.base.JsonFormat;
import app.json.base.JsonStreamable;
import app.json.base.JsonText;
import app.json.base.JsonValues;

public class JsonSerializer {

	/**
	 * Ignores the format and lets the value write its own JSON through writeTo.
	 */
	public static final Serializer<JsonStreamable> basicSerializer = new Serializer<JsonStreamable>() {
		@Override
		public <E extends JsonStreamable> void serialize(E value, Appendable appendable, JsonFormat format) throws IOException {
			value.writeTo(appendable);
		}
	};

	/**
	 * Passes the format on, so the value controls its own layout through writeFormatted.
	 */
	public static final Serializer<FormattedJsonStreamable> jsonElementSerializer = new Serializer<FormattedJsonStreamable>() {
		@Override
		public <E extends FormattedJsonStreamable> void serialize(E value, Appendable appendable, JsonFormat format) throws IOException {
			value.writeFormatted(appendable, format);
		}
	};

	/**
	 * The value builds its whole JSON text for the given format as one string, which is then
	 * appended in a single call.
	 */
	public static final Serializer<FormattedJsonText> primitiveSerializer = new Serializer<FormattedJsonText>() {
		@Override
		public <E extends FormattedJsonText> void serialize(E t, Appendable appendable, JsonFormat format) throws IOException {
			appendable.append(t.toJsonString(format));
		}
	};

	/**
	 * Like primitiveSerializer, except the value's JSON text does not depend on the format.
	 */
	public static final Serializer<JsonText> stringSerializer = new Serializer<JsonText>() {
		@Override
		public <E extends JsonText> void serialize(E t, Appendable appendable, JsonFormat format) throws IOException {
			appendable.append(t.toJsonString());
		}
	};

	/**
	 * Writes any Iterable as a JSON array in iteration order. The format is called around the
	 * whole array, before each element (first or next) and after each one, so an empty Iterable
	 * yields only the start and end markers.
	 */
	public static final Serializer<Iterable<? extends Object>> iterableSerializer = new Serializer<Iterable<? extends Object>>() {
		@Override
		public <E extends Iterable<? extends Object>> void serialize(E t, Appendable appendable, JsonFormat format) throws IOException {
			format.startArray(appendable);

			boolean first = true;
			for (Iterator<? extends Object> iterator = t.iterator(); iterator.hasNext();) {
				Object element = iterator.next();
				if (first) {
					first = false;
					format.beforeFirstArrayElement(appendable);
				} else {
					format.beforeNextArrayElement(appendable);
				}
				// Null elements are written as the literal null and never skipped, so array
				// positions stay intact even when the format ignores nulls.
				if (element == null) {
					appendable.append("null");
				} else {
					JsonValues.writeValue(element, appendable, format);
				}
				format.afterArrayElement(appendable);
			}

			format.endArray(appendable);
		}
	};

	/**
	 * Writes name(), not toString(), as a JSON string, so an overridden toString on the enum does
	 * not change the output.
	 */
	public static final Serializer<Enum<?>> enumSerializer = new Serializer<Enum<?>>() {
		@Override
		public <E extends Enum<?>> void serialize(E t, Appendable appendable, JsonFormat format) throws IOException {
			format.writeString(appendable, t.name());
		}
	};

	/**
	 * Writes a Map as a JSON object in the map's own entry order. Keys become text through
	 * toString, and writeEntry writes a null key as bare null.
	 */
	public static final Serializer<Map<String, ? extends Object>> mapSerializer = new Serializer<Map<String, ? extends Object>>() {
		@Override
		public <E extends Map<String, ? extends Object>> void serialize(E t, Appendable appendable, JsonFormat format) throws IOException {
			format.startObject(appendable);

			boolean firstEntry = true;
			for (Iterator iterator = t.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				// Skip null values when the format ignores them
				Object mapValue = entry.getValue();
				// A skipped entry leaves firstEntry unchanged, so separators count only written
				// entries. For example, with entries a=null then b=1 and nulls ignored, b gets the
				// first-entry prefix.
				if (mapValue == null && format.ignoresNulls()) {
					continue;
				}

				if (firstEntry) {
					format.beforeFirstObjectEntry(appendable);
					firstEntry = false;
				} else {
					format.beforeNextObjectEntry(appendable);
				}

				writeEntry(entry.getKey() == null ? null : entry.getKey().toString(), mapValue, appendable, format);
			}
			format.endObject(appendable);
		}
	};

	/**
	 * Reflects over the runtime class and each superclass below Object, writing every field that
	 * is not static, final or transient as an entry keyed by the field name. Public fields are
	 * read directly. Other fields need a no-argument getter declared on that same class, or they
	 * are left out. Any exception, including an IOException from the Appendable, is rethrown
	 * wrapped in a RuntimeException.
	 */
	public static final Serializer<Object> objectSerializer = new Serializer<Object>() {
		@Override
		public <E> void serialize(E t, Appendable appendable, JsonFormat format) {
			try {
				Class clazz = t.getClass();

				format.startObject(appendable);
				// Here the flag means an entry has already been written: it is false until the
				// first one and true afterwards.
				boolean firstEntry = false;
				// The walk starts at the runtime class, so a subclass's fields are written before
				// inherited ones.
				while (clazz != Object.class) {
					for (Field field : clazz.getDeclaredFields()) {
						int modifiers = field.getModifiers();
						// A field with any one of these modifiers is skipped, so final fields
						// never appear in the output, even when public.
						if ((modifiers & (Modifier.STATIC | Modifier.FINAL | Modifier.TRANSIENT)) > 0) {
							continue;
						}

						Object fieldValue;
						if ((modifiers & Modifier.PUBLIC) > 0) {
							fieldValue = field.get(t);
						} else {
							// Only methods declared on the current class are searched, so a getter
							// defined on another class in the hierarchy is not found for this
							// field.
							String getterName = BeanNames.getterName(field.getName());
							Method getter = null;
							try {
								getter = clazz.getDeclaredMethod(getterName);
							} catch (Exception ignored) {
								// no method by that name available
							}
							// When the plain getter is missing and the field is boolean or
							// Boolean, the name from BeanNames.booleanGetterName is tried next.
							if (getter == null) {
								Class<?> fieldClass = field.getType();
								if (fieldClass == boolean.class || fieldClass == Boolean.class) {
									getterName = BeanNames.booleanGetterName(field.getName());
									try {
										getter = clazz.getDeclaredMethod(getterName);
									} catch (NoSuchMethodException ignored) {
										// no method by that name available
									}
								}
							}

							// A non-public field with neither getter is left out rather than
							// causing a failure.
							if (getter == null) {
								continue;
							}
							fieldValue = getter.invoke(t);
						}

						// A null from either read path is dropped here when the format ignores
						// nulls, before any separator is written for it.
						if (fieldValue == null && format.ignoresNulls()) {
							continue;
						}

						if (firstEntry) {
							format.beforeNextObjectEntry(appendable);
						} else {
							format.beforeFirstObjectEntry(appendable);
							firstEntry = true;
						}

						writeEntry(field.getName(), fieldValue, appendable, format);
					}
					clazz = clazz.getSuperclass();
				}

				format.endObject(appendable);
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		}
	};

	/**
	 * Casts t to Object[], so a primitive array passed here throws ClassCastException. Each
	 * element, null included, goes to JsonValues.writeValue. beforeNextObjectEntry is called
	 * between consecutive elements, and nothing is called before the first one.
	 */
	public static final Serializer<Object> arraySerializer = new Serializer<Object>() {
		@Override
		public <E> void serialize(E t, Appendable appendable, JsonFormat format) throws IOException {
			format.startArray(appendable);
			Object[] objArray = (Object[]) t;
			boolean first = false;
			for (Object arrayEntry : objArray) {

				if (first) {
					format.beforeNextObjectEntry(appendable);
				} else {
					first = true;
				}

				JsonValues.writeValue(arrayEntry, appendable, format);

			}
			format.endArray(appendable);
		}
	};

	/**
	 * Pairs a supertype with the serializer used for any class assignable to it.
	 */
	static class SerializerEntry {
		public Class<?> type;
		public Serializer<?> serializer;

		public SerializerEntry(Class<?> type, Serializer<?> serializer) {
			this.type = type;
			this.serializer = serializer;
		}
	}

	/**
	 * Exact-class lookups: only a key equal to the class matches, so subclasses are served from
	 * assignableSerializers instead.
	 */
	private HashMap<Class<?>, Serializer<?>> serializersByClass = new HashMap<Class<?>, Serializer<?>>();
	/**
	 * Checked front to back by findAssignableSerializer, so an earlier entry wins when a class
	 * matches several types.
	 */
	private LinkedList<SerializerEntry> assignableSerializers = new LinkedList<SerializerEntry>();

	/**
	 * Every instance starts with the default registrations, and callers can add or replace entries
	 * afterwards.
	 */
	public JsonSerializer() {
		registerDefaults();
	}

	/**
	 * Writes one object member: the key, the afterKey separator, the value, then afterObjectEntry.
	 * The key is written bare when the format says it needs no quotes; otherwise it is quoted and
	 * escaped. A null key becomes the literal null. String values go straight to
	 * format.writeString, and every other value, null included, goes through
	 * JsonValues.writeValue.
	 */
	public static void writeEntry(String key, Object value, Appendable appendable, JsonFormat format) throws IOException {
		if (key == null) {
			appendable.append("null");
		} else if (!format.mustQuoteKey(key)) {
			appendable.append(key);
		} else {
			appendable.append('"');
			JsonValues.escape(key, appendable, format);
			appendable.append('"');
		}
		format.afterKey(appendable);
		if (value instanceof String) {
			format.writeString(appendable, (String) value);
		} else {
			JsonValues.writeValue(value, appendable, format);
		}
		format.afterObjectEntry(appendable);
	}

	/**
	 * Entries are appended, so a type added later is consulted only after every earlier one. For
	 * example, adding ArrayList after the default Iterable entry never takes effect, because
	 * Iterable matches ArrayList first.
	 */
	public void addAssignableSerializer(Class<?> type, Serializer<?> serializer) {
		this.assignableSerializers.addLast(new SerializerEntry(type, serializer));
	}

	/**
	 * Returns null when clazz has no exact entry; no supertype search happens here.
	 */
	public Serializer getSerializer(Class clazz) {
		return this.serializersByClass.get(clazz);
	}

	/**
	 * Returns the serializer of the first registered type that clazz is assignable to, or null if
	 * none matches. With the defaults, a class implementing both Map and Iterable gets
	 * mapSerializer, because Map is registered first.
	 */
	public Serializer findAssignableSerializer(Class<?> clazz) {
		for (SerializerEntry serializerEntry : this.assignableSerializers) {
			if (serializerEntry.type.isAssignableFrom(clazz)) {
				return serializerEntry.serializer;
			}
		}
		return null;
	}

	/**
	 * Calling this again re-puts the same classes, replacing the exact entries. It also appends a
	 * second copy of every assignable entry at the end of the list.
	 */
	public void registerDefaults() {

		// handles String
		putSerializer(new Serializer<String>() {
			@Override
			public void serialize(String t, Appendable appendable, JsonFormat format) throws IOException {
				format.writeString(appendable, t);
			}
		}, String.class);

		// simple primitives
		putSerializer(new Serializer<Boolean>() {
			@Override
			public void serialize(Boolean t, Appendable appendable, JsonFormat format) throws IOException {
				appendable.append(t.toString());
			}
		}, Boolean.class);

		putSerializer(new Serializer<Double>() {
			@Override
			public void serialize(Double t, Appendable appendable, JsonFormat format) throws IOException {
				// JSON has no literal for infinity or NaN, so such values are written as null.
				if (Double.isInfinite(t) || Double.isNaN(t)) {
					appendable.append("null");
				} else {
					appendable.append(t.toString());
				}
			}
		}, Double.class);

		// Writes Date.toString() quoted and escaped, so the text depends on the JVM's default time
		// zone rather than on the format.
		putSerializer(new Serializer<Date>() {
			@Override
			public void serialize(Date t, Appendable appendable, JsonFormat format) throws IOException {
				appendable.append('"');
				JsonValues.escape(t.toString(), appendable, format);
				appendable.append('"');
			}
		}, Date.class);

		// Same rule as for Double: infinities and NaN are written as null.
		putSerializer(new Serializer<Float>() {
			@Override
			public void serialize(Float t, Appendable appendable, JsonFormat format) throws IOException {
				if (Float.isInfinite(t) || Float.isNaN(t)) {
					appendable.append("null");
				} else {
					appendable.append(t.toString());
				}
			}
		}, Float.class);

		// One shared serializer covers these five classes through toString. Each class is a
		// separate map key, so other Number subclasses such as BigDecimal are not matched here.
		putSerializer(new Serializer<Number>() {
			@Override
			public void serialize(Number t, Appendable appendable, JsonFormat format) throws IOException {
				appendable.append(t.toString());
			}
		}, Integer.class, Long.class, Byte.class, Short.class, BigInteger.class);

		// Boolean is put again. The map keeps only the latest serializer for a key, and each of
		// these writes the same text.
		putSerializer(new Serializer<Boolean>() {
			@Override
			public void serialize(Boolean t, Appendable appendable, JsonFormat format) throws IOException {
				appendable.append(t.toString());
			}
		}, Boolean.class);

		putSerializer(new Serializer<Boolean>() {
			@Override
			public void serialize(Boolean t, Appendable appendable, JsonFormat format) throws IOException {
				appendable.append(t.toString());
			}
		}, Boolean.class);

		// primitive arrays
		putSerializer(new Serializer<int[]>() {
			@Override
			public void serialize(int[] t, Appendable appendable, JsonFormat format) throws IOException {
				format.startArray(appendable);

				// Elements are appended as decimal text, with beforeNextObjectEntry between them
				// and no prefix before the first. An empty array writes only the start and end
				// markers. The other primitive arrays below follow the same pattern.
				boolean first = false;
				for (int primitive : t) {
					if (first) {
						format.beforeNextObjectEntry(appendable);
					} else {
						first = true;
					}

					appendable.append(Integer.toString(primitive));
				}

				format.endArray(appendable);
			}
		}, int[].class);

		putSerializer(new Serializer<short[]>() {
			@Override
			public void serialize(short[] t, Appendable appendable, JsonFormat format) throws IOException {
				format.startArray(appendable);

				boolean first = false;
				for (short primitive : t) {
					if (first) {
						format.beforeNextObjectEntry(appendable);
					} else {
						first = true;
					}

					appendable.append(Short.toString(primitive));
				}

				format.endArray(appendable);
			}
		}, short[].class);

		putSerializer(new Serializer<long[]>() {
			@Override
			public void serialize(long[] t, Appendable appendable, JsonFormat format) throws IOException {
				format.startArray(appendable);

				boolean first = false;
				for (long primitive : t) {
					if (first) {
						format.beforeNextObjectEntry(appendable);
					} else {
						first = true;
					}

					appendable.append(Long.toString(primitive));
				}

				format.endArray(appendable);
			}
		}, long[].class);

		putSerializer(new Serializer<float[]>() {
			@Override
			public void serialize(float[] t, Appendable appendable, JsonFormat format) throws IOException {
				format.startArray(appendable);

				boolean first = false;
				for (float primitive : t) {
					if (first) {
						format.beforeNextObjectEntry(appendable);
					} else {
						first = true;
					}

					// Float.toString writes infinities and NaN as the words Infinity and NaN,
					// whereas the boxed Float serializer writes null for them.
					appendable.append(Float.toString(primitive));
				}

				format.endArray(appendable);
			}
		}, float[].class);

		putSerializer(new Serializer<double[]>() {
			@Override
			public void serialize(double[] t, Appendable appendable, JsonFormat format) throws IOException {
				format.startArray(appendable);

				boolean first = false;
				for (double primitive : t) {
					if (first) {
						format.beforeNextObjectEntry(appendable);
					} else {
						first = true;
					}

					// Double.toString likewise writes Infinity and NaN as words, not null.
					appendable.append(Double.toString(primitive));
				}

				format.endArray(appendable);
			}
		}, double[].class);

		putSerializer(new Serializer<boolean[]>() {
			@Override
			public void serialize(boolean[] t, Appendable appendable, JsonFormat format) throws IOException {
				format.startArray(appendable);

				boolean first = false;
				for (boolean primitive : t) {
					if (first) {
						format.beforeNextObjectEntry(appendable);
					} else {
						first = true;
					}

					appendable.append(Boolean.toString(primitive));
				}

				format.endArray(appendable);
			}
		}, boolean[].class);

		// Order matters: FormattedJsonStreamable is checked before JsonStreamable and
		// FormattedJsonText before JsonText, so a class implementing both of a pair takes the
		// formatted path.
		addAssignableSerializer(FormattedJsonStreamable.class, jsonElementSerializer);
		addAssignableSerializer(JsonStreamable.class, basicSerializer);
		addAssignableSerializer(FormattedJsonText.class, primitiveSerializer);
		addAssignableSerializer(JsonText.class, stringSerializer);
		addAssignableSerializer(Map.class, mapSerializer);
		addAssignableSerializer(Iterable.class, iterableSerializer);
		addAssignableSerializer(Enum.class, enumSerializer);
	}

	/**
	 * Maps each listed class to the same serializer, replacing any serializer already stored for
	 * it. With no classes given, nothing changes.
	 */
	public <T> void putSerializer(Serializer<T> serializer, Class<?>... classes) {
		for (Class<?> clazz : classes) {
			this.serializersByClass.put(clazz, serializer);
		}
	}
}
