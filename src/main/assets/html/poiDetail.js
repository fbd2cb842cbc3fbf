/*
 * Detail pages of the online items (news, events, webcams, parkings, pistes, lifts).
 * The app hands the item over as JavaScript: "var poiDetail={poi_type:...,...};"
 * (tools.WebInfoApiUtil.getJsStr), then createPOIDetail(poiDetail) draws it.
 * The page asks for it through the "demo" bridge once loaded: demo.initDataToJsInfo()
 * (the app then runs the script in the page), or demo.getInfo() (the script is returned).
 * A close link calls demo.closeInfo() where the app offers it.
 */

/** Adds a css or js file to the page (the tablet picks the style for its width). */
function loadjscssfile(filename, filetype) {
	var ref;
	if (filetype == "js") {
		ref = document.createElement("script");
		ref.setAttribute("type", "text/javascript");
		ref.setAttribute("src", filename);
	} else if (filetype == "css") {
		ref = document.createElement("link");
		ref.setAttribute("rel", "stylesheet");
		ref.setAttribute("type", "text/css");
		ref.setAttribute("href", filename);
	}
	if (ref) {
		document.getElementsByTagName("head")[0].appendChild(ref);
	}
}

/** The text of a field: "{&&}" marks a line break. */
function fieldText(value) {
	if (value === undefined || value === null || value == "null") {
		return "";
	}
	return String(value).replace(/\{&&\}/g, "<br/>");
}

function addLine(parent, cls, html) {
	if (html === "") {
		return;
	}
	var div = document.createElement("div");
	div.className = cls;
	div.innerHTML = html;
	parent.appendChild(div);
}

function addPair(parent, key, value) {
	if (fieldText(value) === "") {
		return;
	}
	addLine(parent, "pair", "<span class='key'>" + fieldText(key) + "</span> " + fieldText(value));
}

/** The images Image, Image1, Image2... of the item */
function addImages(parent, poi) {
	var names = ["Image"];
	for (var i = 1; i <= 10; i++) {
		names.push("Image" + i);
	}
	for (var n = 0; n < names.length; n++) {
		var url = poi[names[n]];
		if (url && url != "null") {
			var img = document.createElement("img");
			img.className = "image";
			img.src = url;
			parent.appendChild(img);
		}
	}
}

/** Draws the item into #poiDetail */
function createPOIDetail(poi) {
	var box = document.getElementById("poiDetail");
	box.innerHTML = "";
	var type = poi.poi_type;
	if (type == "news" || type == "webcam") {
		addLine(box, "title", fieldText(poi.Titre));
		addLine(box, "text", fieldText(poi.Description));
		if (type == "news") {
			addImages(box, poi);
		}
	} else if (type == "agenda") {
		addLine(box, "title", fieldText(poi.Titre));
		addLine(box, "date", fieldText(poi.DateFrom) + (fieldText(poi.DateTo) === "" ? "" : " - " + fieldText(poi.DateTo)));
		addLine(box, "text", fieldText(poi.Description));
	} else if (type == "park") {
		addLine(box, "title", fieldText(poi.Titre));
		addLine(box, "places", (poi.Libre == "false" ? "" : fieldText(poi.Libre) + " / ") + fieldText(poi.Places) + " P");
		addLine(box, "text", fieldText(poi.Description));
	} else if (type == "pistes") {
		addLine(box, "title", fieldText(poi.Titre));
		addLine(box, "text", [fieldText(poi.Secteur), fieldText(poi.Type), fieldText(poi.Longueur), fieldText(poi.Status)].join("  "));
	} else if (type == "installation") {
		addPair(box, poi.Construction_key, poi.Construction_value);
		addPair(box, poi.Duree_key, poi.Duree_value);
		addPair(box, poi.Longueur_key, poi.Longueur_value);
		addPair(box, poi.Denivelle_key, poi.Denivelle_value);
		addPair(box, poi.Debit_key, poi.Debit_value);
		addPair(box, poi.Horaires_key, poi.Horaires_value);
	} else if (type == "newsver" || type == "agendaver") {
		addLine(box, "title", fieldText(poi.title));
		if (type == "agendaver") {
			addLine(box, "date", fieldText(poi.startDate) + (fieldText(poi.endDate) === "" ? "" : " - " + fieldText(poi.endDate)));
		}
		addLine(box, "text", fieldText(poi.description));
		addLine(box, "contact", [fieldText(poi.phone), fieldText(poi.email), fieldText(poi.website)].join("  "));
	} else {
		addLine(box, "title", fieldText(poi.Titre || poi.title));
		addLine(box, "text", fieldText(poi.Description || poi.description));
	}
}

/** Asks the app for the item once the page is loaded */
function requestPOIDetail() {
	if (!window.demo) {
		return;
	}
	if (typeof demo.initDataToJsInfo == "function") {
		demo.initDataToJsInfo();
	} else if (typeof demo.getInfo == "function") {
		var script = demo.getInfo();
		if (script) {
			(0, eval)(script + "createPOIDetail(poiDetail);");
		}
	}
}

function closeInfo() {
	if (window.demo && typeof demo.closeInfo == "function") {
		demo.closeInfo();
	}
}

window.onload = requestPOIDetail;
