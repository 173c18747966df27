package com.jalvonex.backend;

/** The areas of the replacement of the app's server (Backend), each routing its endpoints. */
class Areas {

	static void register(Backend b) {
		AccountArea.register(b);
		PayArea.register(b);
		SubjectArea.register(b);
		GameArea.register(b);
		PlanetArea.register(b);
	}
}
