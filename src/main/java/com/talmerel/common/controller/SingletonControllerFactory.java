/*
 * Holds one lazily created factory, and within it one EmailController and one PseudoLocController,
 * so callers share the same instances. Each is created under a lock after a second null check, so
 * concurrent first calls build only one object.
 */
package com.talmerel.common.controller;

public class SingletonControllerFactory {
	private static SingletonControllerFactory singleton;

	private PseudoLocController pseudoLocController;
	private EmailController emailController;
	
	private SingletonControllerFactory() {
	};

	public static SingletonControllerFactory getInstance() {
		if (singleton == null){
			// The class lock guards the factory's own creation, while the controller getters lock
			// on the factory instance.
			synchronized (SingletonControllerFactory.class) {
				if (singleton == null){
					singleton = new SingletonControllerFactory();
				}
			}
		}
		return singleton;
	}
	
	public EmailController createEmailController(){
		if (emailController == null){
			synchronized (this) {
				if (emailController == null){
					emailController = new EmailController();
				} 
			}
		} 
		return emailController;
	}
	
	public PseudoLocController createPseudoLocController(){
		if (pseudoLocController == null){
			synchronized (this) {
				if (pseudoLocController == null){
					pseudoLocController = new PseudoLocController();
				} 
			}
		} 
		
		return pseudoLocController;
	}
	
}
