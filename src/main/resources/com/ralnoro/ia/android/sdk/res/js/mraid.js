/*
 * mraid.js: the MRAID 2.0 object a creative uses (window.mraid), over the bridge MRAIDWebView speaks.
 * Native -> JS: window.mraidBridge.<call>(...). JS -> native: navigation to mraid://<command>/<segment>...,
 * one at a time; the next command goes once the SDK answers sdkExecutionDone().
 */
(function () {
    if (window.mraid) {
        return;
    }

    var queue = [];
    var busy = false;
    var ready = false;
    var listeners = {};
    var state = 'loading';
    var viewable = false;
    var interstitial = false;
    var features = {};
    var tracing = false;
    var maxSize = {width: 0, height: 0};
    var screenSize = {width: 0, height: 0};
    var currentPosition = {x: 0, y: 0, width: 0, height: 0};
    var defaultPosition = {x: 0, y: 0, width: 0, height: 0};
    var expandProperties = {width: -1, height: -1, useCustomClose: false, isModal: true};
    var resizeProperties = {width: 0, height: 0, offsetX: 0, offsetY: 0, customClosePosition: 'top-right', allowOffscreen: true};
    var orientationProperties = {allowOrientationChange: true, forceOrientation: 'none'};

    function send(command, segments) {
        var url = 'mraid://' + command;
        for (var i = 0; segments && i < segments.length; i++) {
            url += '/' + encodeURIComponent(String(segments[i]));
        }
        queue.push(url);
        next();
    }

    function next() {
        if (!busy && queue.length > 0) {
            busy = true;
            window.location.href = queue.shift();
        }
    }

    function fire(event, args) {
        var list = (listeners[event] || []).slice();
        for (var i = 0; i < list.length; i++) {
            list[i].apply(null, args);
        }
    }

    function trace(message) {
        if (tracing) {
            send('trace', [message]);
        }
    }

    window.mraidBridge = {
        sdkReady: function (useCustomClose, isInterstitial, newState, isViewable, sms, tel, storePicture, calendar) {
            expandProperties.useCustomClose = useCustomClose;
            interstitial = isInterstitial;
            state = newState;
            viewable = isViewable;
            features = {sms: sms, tel: tel, storePicture: storePicture, calendar: calendar, inlineVideo: false};
            if (!ready) {
                ready = true;
                fire('ready', []);
            }
        },
        setState: function (newState) {
            if (state !== newState) {
                state = newState;
                fire('stateChange', [state]);
            }
        },
        setIsViewable: function (isViewable) {
            if (viewable !== isViewable) {
                viewable = isViewable;
                fire('viewableChange', [viewable]);
            }
        },
        setMaxSize: function (appWidth, appHeight, screenWidth, screenHeight) {
            maxSize = {width: appWidth, height: appHeight};
            screenSize = {width: screenWidth, height: screenHeight};
        },
        setPosition: function (x, y, width, height) {
            var resized = width !== currentPosition.width || height !== currentPosition.height;
            currentPosition = {x: x, y: y, width: width, height: height};
            if (resized) {
                fire('sizeChange', [width, height]);
            }
        },
        setDefaultPosition: function () {
            defaultPosition = {x: currentPosition.x, y: currentPosition.y, width: currentPosition.width, height: currentPosition.height};
        },
        error: function (action, message) {
            fire('error', [message, action]);
        },
        setTracing: function (enabled) {
            tracing = enabled;
        },
        sdkExecutionDone: function () {
            busy = false;
            next();
        }
    };

    window.mraid = {
        getVersion: function () { return '2.0'; },
        addEventListener: function (event, listener) {
            (listeners[event] = listeners[event] || []).push(listener);
        },
        removeEventListener: function (event, listener) {
            var list = listeners[event] || [];
            for (var i = list.length - 1; i >= 0; i--) {
                if (!listener || list[i] === listener) {
                    list.splice(i, 1);
                }
            }
        },
        getState: function () { return state; },
        isViewable: function () { return viewable; },
        getPlacementType: function () { return interstitial ? 'interstitial' : 'inline'; },
        supports: function (feature) { return features[feature] === true; },
        getMaxSize: function () { return maxSize; },
        getScreenSize: function () { return screenSize; },
        getCurrentPosition: function () { return currentPosition; },
        getDefaultPosition: function () { return defaultPosition; },
        open: function (url) { trace('open ' + url); send('open', [url]); },
        close: function () { send('close'); },
        expand: function (url) { send('expand', url ? [url] : []); },
        resize: function () { send('resize'); },
        useCustomClose: function (useCustomClose) {
            expandProperties.useCustomClose = useCustomClose;
            send('useCustomClose', [useCustomClose]);
        },
        getExpandProperties: function () { return expandProperties; },
        setExpandProperties: function (properties) {
            for (var key in properties) {
                expandProperties[key] = properties[key];
            }
            send('setExpandProperties', [expandProperties.width, expandProperties.height, expandProperties.useCustomClose, expandProperties.isModal]);
        },
        getResizeProperties: function () { return resizeProperties; },
        setResizeProperties: function (properties) {
            for (var key in properties) {
                resizeProperties[key] = properties[key];
            }
            send('setResizeProperties', [resizeProperties.offsetX, resizeProperties.offsetY, resizeProperties.width,
                resizeProperties.height, resizeProperties.customClosePosition, resizeProperties.allowOffscreen]);
        },
        getOrientationProperties: function () { return orientationProperties; },
        setOrientationProperties: function (properties) {
            for (var key in properties) {
                orientationProperties[key] = properties[key];
            }
            send('setOrientationProperties', [orientationProperties.allowOrientationChange, orientationProperties.forceOrientation]);
        },
        playVideo: function (url) { send('playVideo', [url]); },
        storePicture: function (url) { send('storePicture', [url]); },
        createCalendarEvent: function (parameters) { send('createCalendarEvent', [JSON.stringify(parameters)]); }
    };

    send('loaded');
})();
