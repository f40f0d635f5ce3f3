/*
 * Stand-in for the host's module framework interface that marks the passport module.
 */
package org.qiyi.video.module.action.passport;

public interface IPassportAction {
}
