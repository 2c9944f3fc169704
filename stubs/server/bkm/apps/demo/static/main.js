// 示例小程序的逻辑层: 在原生的 JS 引擎里运行, 通过 NativeMethods 打开、更新页面, 调用网络和宿主的能力.
// {{server}} 在服务端打包时换成服务的地址.
var SERVER = '{{server}}';
var seq = 0;

function titleBar(title) {
    return JSON.stringify({
        navigationBarTitleText: title,
        navigationBarBackgroundColor: '#3072F6',
        navigationBarTextStyle: '#FFFFFF'
    });
}

// 各页面的数据: 视图层按它显示文字和按钮 [事件名, 按钮文字]
var pages = {
    '/': {
        title: '示例小程序', text: '欢迎使用示例小程序',
        buttons: [['detail', '打开详情'], ['request', '发送请求'], ['download', '下载并上传图片'], ['user', '用户信息'],
            ['dig', '上报埋点'], ['chooseImage', '选择图片'], ['timer', '定时器']]
    },
    '/detail': {title: '详情', text: '这是详情页', buttons: [['redirect', '换成结果页'], ['update', '刷新首页'], ['back', '返回']]},
    '/result': {title: '结果', text: '这是结果页', buttons: [['back', '返回']]}
};

function render(url) {
    var page = pages[url];
    NativeMethods.renderData(url, JSON.stringify({url: url, text: page.text, buttons: page.buttons}));
}

function open(url) {
    NativeMethods.navigateTo(url, titleBar(pages[url].title));
    render(url);
}

// 给页面 url 发一条消息, 视图层的 applyUpdatePage 显示它
function show(url, message) {
    NativeMethods.updatePage(url, JSON.stringify({message: message}));
}

// 原生把结果 URL 编码后交给 V8Methods[回调名]; 返回回调名
function callback(handler) {
    var name = 'callback' + (++seq);
    V8Methods[name] = function (encoded) {
        delete V8Methods[name];
        handler(JSON.parse(decodeURIComponent(encoded.replace(/\+/g, ' '))));
    };
    return name;
}

function net(api, info, handler) {
    info.callbackName = callback(handler);
    info.requestId = info.callbackName;
    NativeMethods[api](JSON.stringify(info));
}

var events = {
    detail: function () {
        open('/detail');
    },
    redirect: function () {
        NativeMethods.redirectTo('/result', titleBar(pages['/result'].title));
        render('/result');
    },
    back: function () {
        NativeMethods.navigateBack();
    },
    update: function () {
        show('/', '详情页刷新了首页');
    },
    request: function () {
        net('sendRequestInfo', {
            url: SERVER + 'bkm/demo/echo?from=main', method: 'POST', body: '你好 小程序',
            header: {'Content-Type': 'text/plain; charset=utf-8'}
        }, function (res) {
            show('/', '请求返回 ' + res.statusCode + ' ' + res.body);
        });
    },
    download: function () {
        net('downloadFile', {url: SERVER + 'bkm/logo.png'}, function (res) {
            show('/', '下载完成 ' + res.tempFilePath);
            net('uploadFile', {
                url: SERVER + 'bkm/demo/upload', filePath: 'file://' + res.tempFilePath, name: 'file',
                formData: {kind: 'logo'}
            }, function (up) {
                show('/', '上传返回 ' + up.statusCode + ' ' + up.body);
            });
        });
    },
    user: function () {
        var user = JSON.parse(NativeMethods.getUserInfo());
        show('/', '用户 ' + user.ucid + ' 令牌 ' + user.token);
    },
    dig: function () {
        NativeMethods.sendDig(JSON.stringify({evt: '34283', name: pages['/'].title}));
    },
    chooseImage: function () {
        var name = callback(function (res) {
            var paths = res.tempFiles.map(function (file) {
                return file.path;
            });
            show('/', '选了 ' + paths.length + ' 张图片 ' + paths.join(' '));
        });
        NativeMethods.chooseImage(JSON.stringify({
            count: 1, sourceType: ['album'], sizeType: ['compressed'], callbackName: name, requestId: name
        }));
    },
    timer: function () {
        var cancelled = setTimeout(function () {
            show('/', '已取消的定时器');
        }, 50);
        clearTimeout(cancelled);
        setTimeout(function (text) {
            show('/', text);
        }, 100, '定时器到了');
    }
};

var V8Methods = {
    triggerEvent: function (name) {
        var event = events[name];
        if (event) {
            event();
        } else {
            console.log('未知事件 ' + name);
        }
    },
    callJsGoBack: function () {
        NativeMethods.navigateBack();
    }
};

// 视图层的返回走全局的 callJsGoBack
function callJsGoBack() {
    V8Methods.callJsGoBack();
}

console.log('示例小程序启动', SERVER);
NativeMethods.navigateTo('/', titleBar(pages['/'].title));
render('/');
