package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

import br.com.jalvalor.pkcs.pkcs11.MechanismType;

/**
 * Makes the AlgorithmInformation of one mechanism of an algorithm family.
 */
public interface AlgorithmInformationFactory {

	/**
	 * Takes the mechanism because one factory serves every mechanism of its family, such as all
	 * the RSA ones.
	 */
	AlgorithmInformation createAlgorithmInformation(MechanismType m);
}
