/*
 * Converts between plain course and lesson models and envelopes that carry a "document_type" tag,
 * so a mixed list can be written and read back by Jackson. wrap puts each JsonCourse or JsonLesson
 * in a Course or Lesson envelope. unwrap reverses this by reading the tag. Anything else is
 * dropped in both directions, and in unwrap that includes envelopes that report "unknown".
 */
package org.pridara.duchinese.models.json;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;

import app.study.Identifiable;

public class DocumentWrapper {

	/**
	 * Dispatches on the tag string, not on instanceof. The casts hold because of the classes here,
	 * only Course reports "course" and only Lesson reports "lesson". An envelope whose document is
	 * null adds a null entry.
	 */
	public static List<Identifiable> unwrap(List<Document> list) {
		List<Identifiable> result = new ArrayList<>();
		for (Document document : list) {
			if ("course".equals(document.getDocumentType())) {
				Course course = (Course) document;
				result.add(course.getDocument());
			} else if ("lesson".equals(document.getDocumentType())) {
				Lesson lesson = (Lesson) document;
				result.add(lesson.getDocument());
			}
		}
		return result;
	}

	/**
	 * For example, [JsonCourse, JsonLesson, some other Identifiable] becomes [Course, Lesson], and
	 * the other element is dropped.
	 */
	public static List<Document> wrap(List<? extends Identifiable> list) {
		List<Document> result = new ArrayList<>();
		for (Identifiable identifiable : list) {
			if (identifiable instanceof JsonCourse) {
				result.add(new Course((JsonCourse) identifiable));
			} else if (identifiable instanceof JsonLesson) {
				result.add(new Lesson((JsonLesson) identifiable));
			}
		}
		return result;

	}

	public static class Lesson extends Document {

		@JsonProperty("document")
		private JsonLesson mDocument;

		/**
		 * No-arg constructor for Jackson, which then fills mDocument from the "document" key.
		 */
		Lesson() {
		}

		public Lesson(JsonLesson document) {
			this.mDocument = document;
		}

		@Override
		@JsonProperty("document")
		public JsonLesson getDocument() {
			return mDocument;
		}

		@Override
		@JsonProperty("document_type")
		public String getDocumentType() {
			return "lesson";
		}
	}

	public static class Course extends Document {

		@JsonProperty("document")
		private JsonCourse mDocument;

		Course() {
		}

		public Course(JsonCourse document) {
			this.mDocument = document;
		}

		@Override
		@JsonProperty("document")
		public JsonCourse getDocument() {
			return mDocument;
		}

		@Override
		@JsonProperty("document_type")
		public String getDocumentType() {
			return "course";
		}
	}

	@JsonSubTypes({
		@JsonSubTypes.Type(name = "course", value = Course.class),
		@JsonSubTypes.Type(name = "lesson", value = Lesson.class),
	})

	@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "document_type", include = JsonTypeInfo.As.PROPERTY)
	@Keep
	public static class Document {

		Document() {
		}

		// The base envelope has no payload and reports "unknown", so unwrap skips it.
		@JsonProperty("document")
		public Object getDocument() {
			return null;
		}

		@JsonProperty("document_type")
		public String getDocumentType() {
			return "unknown";
		}
	}
}
