/*
 * An empty final class that declares no fields or methods.
 */
package org.pridara.duchinese.models.json;

public final class EmptyJsonModels {
}
