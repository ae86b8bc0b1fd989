package com.dalvetor.project.model.interactors;

/**
 * Lifecycle of a model singleton: ModelFactory calls init() once after creating it.
 */
public interface BaseModel {

    void init();

    void release();
}
