/*
 * Models the home screen's sections as JSON. Each section's "item_type" value picks a Section
 * subclass, and any other value becomes UnknownSection. Sections that carry items extend
 * ListableSection, so callers can read the items without knowing the concrete subclass. Document
 * sections hold a mix of courses and lessons, and each element is told apart by a "className"
 * value. Display values outside the listed ones map to UNKNOWN only when the mapper enables
 * reading unknown enum values as the default.
 */
package org.pridara.duchinese.models.json;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.List;

import app.study.Identifiable;

public class Content {
	@JsonSubTypes({
		// "course" gives CourseSection, "lesson" gives LessonSection and "document" gives
		// DocumentsSection. A missing or unlisted item_type falls back to UnknownSection through
		// defaultImpl.
		@JsonSubTypes.Type(name = "course", value = CourseSection.class),
		@JsonSubTypes.Type(name = "lesson", value = LessonSection.class),
		@JsonSubTypes.Type(name = "document", value = DocumentsSection.class), })

	@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "item_type",
		defaultImpl = UnknownSection.class)
	public static class Section {
		// Only sectionName has a setter. The other fields are filled by Jackson through the
		// property names on their getters.
		private JsonCourse course;
		private DisplayType displayType;
		private String sectionName;
		private String moreUrl;
		private String sectionId;

		@JsonProperty("course")
		public JsonCourse getCourse() {
			return course;
		}

		@JsonProperty("display")
		public DisplayType getDisplayType() {
			return displayType;
		}

		@JsonProperty("more_url")
		public String getMoreUrl() {
			return moreUrl;
		}

		@JsonProperty("section_id")
		public String getSectionId() {
			return sectionId;
		}

		@JsonProperty("section_name")
		public String getSectionName() {
			return sectionName;
		}

		@JsonProperty("section_name")
		public void setSectionName(String sectionName) {
			this.sectionName = sectionName;
		}

		// JSON values map to constants through the per-constant names, for example "course_wide"
		// becomes COURSE_WIDE.
		public enum DisplayType {
			@JsonProperty("course_compact")
			COURSE_COMPACT,

			@JsonProperty("course_single")
			COURSE_SINGLE,

			@JsonProperty("course_track")
			COURSE_TRACK,

			@JsonProperty("course_wide")
			COURSE_WIDE,

			@JsonProperty("lesson")
			LESSON,

			@JsonProperty("lesson_track")
			LESSON_TRACK,

			@JsonEnumDefaultValue
			UNKNOWN
		}
	}

	/**
	 * UnknownSection does not extend this class, so code reading items must check the type first.
	 */
	public static abstract class ListableSection extends Section {

		public abstract List<? extends Identifiable> getItems();
	}

	public static class DocumentsSection extends ListableSection {
		private List<? extends Identifiable> items;

		/**
		 * The section name goes through setSectionName because Section has no constructor that
		 * takes it. The other base fields are still bound after construction.
		 */
		@JsonCreator
		public DocumentsSection(@JsonProperty("section_name") String sectionName,
			@JsonProperty("items") List<? extends Identifiable> items) {
			this.items = items;
			setSectionName(sectionName);
		}

		/**
		 * Elements are read and written with a "className" property. It must be one of the two
		 * literal strings, which must match the stored JSON rather than the current Java class
		 * names.
		 */
		@JsonProperty("items")
		@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "className")
		@JsonSubTypes({
			@JsonSubTypes.Type(name = "org.pridara.duchinese.models.json.JsonCourse", value = JsonCourse.class),
			@JsonSubTypes.Type(name = "org.pridara.duchinese.models.json.JsonLesson", value = JsonLesson.class), })
		public List<? extends Identifiable> getItems() {
			return items;
		}
	}

	public static class LessonSection extends ListableSection {
		private List<JsonLesson> items;

		@JsonProperty("items")
		public List<JsonLesson> getItems() {
			return items;
		}

		@JsonProperty("items") public void setItems(List<JsonLesson> items) {
			this.items = items;
		}
	}

	public static class CourseSection extends ListableSection {
		private List<JsonCourse> items;

		@JsonProperty("items")
		public List<JsonCourse> getItems() {
			return items;
		}

		@JsonProperty("items")
		public void setItems(List<JsonCourse> items) {
			this.items = items;
		}
	}

	/**
	 * Has no items, only the base fields.
	 */
	public static class UnknownSection extends Section {

	}
}
