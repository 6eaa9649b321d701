/*
 * Stand-in for the host platform, which is absent: a template distributor for several subsets at
 * once.
 */
package org.navigator.layout.template;

public interface MultiTemplateDistributor {
}
