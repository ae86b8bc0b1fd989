/*
 * Declares an empty type with no fields or methods.
 */
package com.dalvetor.project.model.domain.home;

public class lifeServiceNavBars {
}
