package com.sybase.jaguar.deploy.dependency.javaclass;

/**
 * Implemented by the class-file readers. The analyser names the constant-pool tags as literals,
 * so nothing is declared here.
 */
public interface ClassConstants {
}
